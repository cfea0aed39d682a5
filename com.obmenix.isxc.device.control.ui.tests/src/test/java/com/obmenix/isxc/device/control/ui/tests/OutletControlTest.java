/*
 * Runs the outlet-control command on pdu1 and pdu2 through Ui. It checks both the dialog's state
 * column and the site's OutletControl values, and also tests outlet-number parsing in
 * DeviceControlUtils. stateInServer reads an outlet's state straight from Site, so the server side
 * is checked independently of what the dialog shows.
 */
package com.obmenix.isxc.device.control.ui.tests;

import static com.obmenix.isxc.device.control.ui.tests.Ui.cell;
import static com.obmenix.isxc.device.control.ui.tests.Ui.check;
import static com.obmenix.isxc.device.control.ui.tests.Ui.device;
import static com.obmenix.isxc.device.control.ui.tests.Ui.press;
import static com.obmenix.isxc.device.control.ui.tests.Ui.rows;
import static com.obmenix.isxc.device.control.ui.tests.Ui.runOn;
import static com.obmenix.isxc.device.control.ui.tests.Ui.shell;
import static com.obmenix.isxc.device.control.ui.tests.Ui.sync;
import static com.obmenix.isxc.device.control.ui.tests.Ui.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.netbotz.devicecontrol.model.ControlType;
import com.netbotz.devicecontrol.model.StateControl;
import com.obmenix.isxc.client.Site;
import com.obmenix.isxc.device.control.ui.DeviceControlUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Outlet Control on the Devices view's rack PDUs.
 */
public class OutletControlTest {

	/**
	 * Finds pdu1's outlet control with the given id, throwing NoSuchElementException if there is
	 * none. It then turns the control's integer value into a label through getValueLabel.
	 */
	private static String stateInServer(String outletId) {
		StateControl outlet = (StateControl) Site.get().getControlsForDevice("pdu1", ControlType.OutletControl)
				.stream().filter(c -> ((StateControl) c).getID().equals(outletId)).findFirst().orElseThrow();
		return outlet.getValueLabel(outlet.getValue());
	}

	@Test
	public void switchesTheCheckedOutletsToTheChosenState() throws Exception {
		runOn("outletControl", device("pdu1"));
		Shell dialog = shell("Outlet Control");
		// Column 0 lists outlets 1 to 10 in order. rows flattens the tree depth first, so nested
		// rows count too.
		assertEquals("1 2 3 4 5 6 7 8 9 10",
				sync(() -> rows(dialog).stream().map(i -> i.getText(0)).collect(Collectors.joining(" "))));
		assertEquals("Console", cell(dialog, "10", 1));
		assertTrue(sync(() -> Ui.controls(dialog).stream().anyMatch(c -> c instanceof Label
				&& ((Label) c).getText().startsWith("Outlets that belong to an outlet group"))));

		// Checks outlets 2 and 10, picks Off, then presses Change State. The confirmation must
		// count exactly the two checked outlets.
		check(dialog, "2");
		check(dialog, "10");
		press(dialog, "Off");
		press(dialog, "Change State");
		Shell confirmation = shell("Confirm Action");
		assertTrue(sync(() -> Ui.controls(confirmation).stream()
				.anyMatch(c -> c instanceof Label && ((Label) c).getText().endsWith("set 2 outlets to Off?"))));
		press(confirmation, "OK");

		waitUntil("outlets 2 and 10 shown Off", () -> "Off".equals(cell(dialog, "2", 2))
				&& "Off".equals(cell(dialog, "10", 2)));
		// Outlet 1 is unchanged in the dialog. Outlets 2 and 10 are Off in the site, and outlet 9,
		// which was not checked, is still On.
		assertEquals(List.of("On", "Off", "On", "Off"),
				List.of(cell(dialog, "1", 2), stateInServer("pdu1_2"), stateInServer("pdu1_9"), stateInServer("pdu1_10")));
		press(dialog, "Close");
		waitUntil("the dialog to close", () -> !Ui.isOpen(dialog));
	}

	@Test
	public void changeStateWithNoOutletCheckedSaysSo() throws Exception {
		runOn("outletControl", device("pdu1"));
		Shell dialog = shell("Outlet Control");
		press(dialog, "Change State");
		press(shell("No Outlet Selected"), "OK");
		press(dialog, "Close");
		waitUntil("the dialog to close", () -> !Ui.isOpen(dialog));
	}

	@Test
	public void anOfflinePduIsNotControlled() throws Exception {
		// For pdu2 the command shows Device Offline, which is dismissed with OK, and no further
		// window is handled.
		runOn("outletControl", device("pdu2"));
		press(shell("Device Offline"), "OK");
	}

	@Test
	public void outletNumberIsTheNumberAfterTheLastUnderscore() {
		// Worked cases: "pdu1_2_10" gives 10, the number after the last underscore; a bare "12"
		// gives 12; "pdu1_x", with no number there, gives -1.
		assertEquals(List.of(10, 12, -1), List.of(DeviceControlUtils.getOutletNumber("pdu1_2_10"),
				DeviceControlUtils.getOutletNumber("12"), DeviceControlUtils.getOutletNumber("pdu1_x")));
	}

}
