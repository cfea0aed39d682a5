package com.obmenix.isxc.device.control.ui;

/**
 * Utility class for methods used by various dialogs and editors
 *
 */
public final class DeviceControlUtils {
	/**
	 * Utility class. Don't allow construction
	 */
	protected DeviceControlUtils() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Parses the number that follows the last underscore in a string, or the
	 * whole string if it has no underscore.
	 * 
	 * @param text
	 *            text containing the number
	 * @return int or -1 if number could not be parsed
	 */
	public static int getOutletNumber(String text) {
		// For example, "outlet_12" gives 12, and "7" (no underscore, index -1) gives 7. "outlet_"
		// or "outlet_x" gives -1.
		final int underscoreIndex = text.lastIndexOf('_');
		final String sub = text.substring(underscoreIndex + 1, text.length());
		int number = -1;
		try {
			number = Integer.parseInt(sub);
		} catch (NumberFormatException ex) {

		}
		return number;
	}
}
