/*
 * Opens Rack Access Control on ra1 with only the rear lock checked, picks Unlock and confirms. It
 * then checks that the dialog and the site's RackAccessLockControl values both show only the rear
 * lock changed.
 */
package com.obmenix.isxc.device.control.ui.tests;

import static com.obmenix.isxc.device.control.ui.tests.Ui.cell;
import static com.obmenix.isxc.device.control.ui.tests.Ui.check;
import static com.obmenix.isxc.device.control.ui.tests.Ui.device;
import static com.obmenix.isxc.device.control.ui.tests.Ui.press;
import static com.obmenix.isxc.device.control.ui.tests.Ui.runOn;
import static com.obmenix.isxc.device.control.ui.tests.Ui.shell;
import static com.obmenix.isxc.device.control.ui.tests.Ui.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.netbotz.devicecontrol.model.ControlType;
import com.netbotz.devicecontrol.model.StateControl;
import com.obmenix.isxc.client.Site;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Rack Access Control on the Devices view's SNMP rack-access device.
 */
public class RackAccessControlTest {

	@Test
	public void unlocksTheCheckedLockOnly() throws Exception {
		runOn("rackAccessControl", device("ra1"));
		Shell dialog = shell("Rack Access Control");
		check(dialog, "Rear door lock");
		press(dialog, "Unlock");
		press(dialog, "Change State");
		press(shell("Confirm Action"), "OK");

		waitUntil("the rear lock shown unlocked", () -> "Unlocked".equals(cell(dialog, "Rear door lock", 1)));
		assertEquals("Locked", cell(dialog, "Front door lock", 1));
		// The site returns ra1's controls in front-then-rear order here, so the expected labels
		// are Locked then Unlocked.
		assertEquals(List.of("Locked", "Unlocked"), Site.get()
				.getControlsForDevice("ra1", ControlType.RackAccessLockControl).stream()
				.map(c -> ((StateControl) c).getValueLabel(((StateControl) c).getValue())).toList());
		press(dialog, "Close");
		waitUntil("the dialog to close", () -> !Ui.isOpen(dialog));
	}
}
