package com.obmenix.isxc.device.ui.utils;

import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.varlib.model.devices.Device;

/**
 * Stand-in for the client's device UI helpers.
 */
public final class DeviceHelper {

	private DeviceHelper() {
	}

	/**
	 * @return the base URL of the device's web interface (the "web" address of
	 *         its line in the stand-in site file)
	 */
	public static String getDeviceLaunchString(INetworkSettingsService networkSettings, Device device,
			boolean secure) {
		return device.attr("web"); //$NON-NLS-1$
	}
}
