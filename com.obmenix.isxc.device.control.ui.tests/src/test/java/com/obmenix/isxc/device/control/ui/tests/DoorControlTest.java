/*
 * Drives the door-control command through Ui on appliance pods (the bot devices) and on PXHID
 * handles (the pxhid devices), then compares the dialog's lock column with the site's lock
 * sensors. Most tests open Rack Access Control with runOn, check rows, press Lock or Unlock, wait
 * for column 3 to change, and read sensor values through value. Each test that opens that dialog
 * ends with close, so the next test starts with no dialog open. One test skips the dialog and
 * calls PXHIDERASModel directly: initData, then lockDoor, then unload.
 */
package com.obmenix.isxc.device.control.ui.tests;

import static com.obmenix.isxc.device.control.ui.tests.Ui.cell;
import static com.obmenix.isxc.device.control.ui.tests.Ui.check;
import static com.obmenix.isxc.device.control.ui.tests.Ui.device;
import static com.obmenix.isxc.device.control.ui.tests.Ui.press;
import static com.obmenix.isxc.device.control.ui.tests.Ui.runOn;
import static com.obmenix.isxc.device.control.ui.tests.Ui.sensor;
import static com.obmenix.isxc.device.control.ui.tests.Ui.shell;
import static com.obmenix.isxc.device.control.ui.tests.Ui.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.device.control.ui.rackaccess.IERASControlModel;
import com.obmenix.isxc.device.control.ui.rackaccess.pxhid.PXHIDERASModel;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.IWebLaunchProperty;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Door Control on the NetBotz appliance's rack-access pod and on the PXHID
 * door handles.
 */
public class DoorControlTest {

	/**
	 * These are the pod's lock-row texts in column 0, which cell, check and isChecked match
	 * exactly.
	 */
	private static final String FRONT = "lock on Front Door";
	private static final String REAR = "lock on Rear Door";

	/**
	 * Returns the sensor's current raw value as a long, so assertions compare it with 0L, 1L or
	 * 2L.
	 */
	private static long value(String sensorId) {
		return sensor(sensorId).getValue().getValue();
	}

	/**
	 * First waits until no Progress Information window is left, so the command has finished. Then
	 * it presses OK and waits until the shell is disposed.
	 */
	private static void close(Shell dialog) throws InterruptedException {
		waitUntil("the command to end", () -> Ui.find("Progress Information") == null);
		press(dialog, "OK");
		waitUntil("the dialog to close", () -> !Ui.isOpen(dialog));
	}

	@Test
	public void unlocksThenLocksTheFrontDoorOfThePodFromItsLockSensor() throws Exception {
		runOn("doorControl", sensor("bot1_pod1_67_LOCK"));
		Shell dialog = shell("Rack Access Control");
		// Before any command, the front row reads Closed, Closed, Locked in columns 1 to 3. It is
		// also expected to be checked already, since the dialog was opened from that lock's own
		// sensor.
		assertEquals(List.of("Closed", "Closed", "Locked"),
				List.of(cell(dialog, FRONT, 1), cell(dialog, FRONT, 2), cell(dialog, FRONT, 3)));
		assertTrue(Ui.isChecked(dialog, FRONT));

		press(dialog, "Unlock");
		waitUntil("the front lock shown unlocked", () -> "Unlocked".equals(cell(dialog, FRONT, 3)));
		// Only the front changed. The rear row still shows Locked, and in the site the front
		// sensor went to 0 while the rear sensor stays at 1.
		assertEquals(List.of("Locked", 0L, 1L), List.of(cell(dialog, REAR, 3), value("bot1_pod1_67_LOCK"),
				value("bot1_pod1_68_LOCK")));

		// The front row is checked explicitly before Lock, instead of relying on it still being
		// checked after Unlock.
		check(dialog, FRONT);
		press(dialog, "Lock");
		waitUntil("the front lock shown locked", () -> "Locked".equals(cell(dialog, FRONT, 3)));
		assertEquals(1L, value("bot1_pod1_67_LOCK"));
		close(dialog);
	}

	@Test
	public void errorPathsOfTheApplianceSendNothing() throws Exception {
		// bot3 and bot2 each produce only a message window, Communication Lost and No Rack Access
		// Locks respectively. Each is dismissed with OK before the next device is tried.
		runOn("doorControl", device("bot3"));
		press(shell("Communication Lost"), "OK");

		runOn("doorControl", device("bot2"));
		press(shell("No Rack Access Locks"), "OK");

		runOn("doorControl", device("bot1"));
		Shell dialog = shell("Rack Access Control");
		check(dialog, REAR);
		press(dialog, "Lock");
		// A fixed one-second sleep replaces waitUntil here, because the expected state is the
		// unchanged one. The rear row must still say Locked and its sensor must still read 1.
		Thread.sleep(1000);
		assertEquals(List.of("Locked", 1L), List.of(cell(dialog, REAR, 3), value("bot1_pod1_68_LOCK")));
		close(dialog);
	}

	@Test
	public void aDoorWithNoLockDoesNotStopTheOthers() throws Exception {
		// Both rows are checked on bot4. Whatever happens to the front, the rear lock must end
		// Unlocked in the dialog and at 0 in its sensor.
		runOn("doorControl", device("bot4"));
		Shell dialog = shell("Rack Access Control");
		check(dialog, FRONT);
		check(dialog, REAR);
		press(dialog, "Unlock");
		waitUntil("the rear lock shown unlocked", () -> "Unlocked".equals(cell(dialog, REAR, 3)));
		assertEquals(0L, value("bot4_pod1_68_LOCK"));
		close(dialog);
	}

	@Test
	public void locksTheFrontDoorOfTheHandle() throws Exception {
		runOn("doorControl", device("pxhid1"));
		Shell dialog = shell("Rack Access Control");
		check(dialog, "front door lock");
		press(dialog, "Lock");
		waitUntil("the front lock shown locked", () -> "Locked".equals(cell(dialog, "front door lock", 3)));
		// The handle's sensors use other numbers than the pod's. After locking the front, its
		// status is 2 while the unlocked rear reads 1, so on the handle 2 means locked and 1 means
		// unlocked.
		assertEquals(List.of("Unlocked", 2L, 1L), List.of(cell(dialog, "rear door lock", 3),
				value("pxhid1_FRONT_DOOR_LOCK_STATUS"), value("pxhid1_REAR_DOOR_LOCK_STATUS")));

		// the front is unlocked at the handle itself, so the scan after locking the rear reports it first
		IWebLaunchProperty user = device("pxhid1").getWebLaunchProperty();
		// The handle's own URL is the device's launch string plus PXHIDERASModel.UNLOCK_LOCK_0.
		// The device's stored web-launch user and password go in a Basic Authorization header.
		// getResponseCode is the call that actually sends the request, and 200 shows the handle
		// accepted it.
		HttpURLConnection atHandle = (HttpURLConnection) URI.create(DeviceHelper.getDeviceLaunchString(null,
				device("pxhid1"), false) + PXHIDERASModel.UNLOCK_LOCK_0).toURL().openConnection();
		atHandle.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
				.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(StandardCharsets.UTF_8)));
		assertEquals(200, atHandle.getResponseCode());
		check(dialog, "rear door lock");
		press(dialog, "Lock");
		waitUntil("the rear lock shown locked", () -> "Locked".equals(cell(dialog, "rear door lock", 3)));
		// After the rear is locked, the front row shows Unlocked even though the dialog itself
		// last locked it. The sensors swap accordingly: front 1, rear 2.
		assertEquals(List.of("Unlocked", 1L, 2L), List.of(cell(dialog, "front door lock", 3),
				value("pxhid1_FRONT_DOOR_LOCK_STATUS"), value("pxhid1_REAR_DOOR_LOCK_STATUS")));
		close(dialog);
	}

	@Test
	public void aCommandTheHandleNeverGotIsNoSuccess() {
		// Uses the model with no dialog. After initData on pxhid3, lockDoor on the front door must
		// return ERROR_IGNORING rather than a success code; unload is called last.
		PXHIDERASModel model = new PXHIDERASModel();
		model.initData(List.of(device("pxhid3")));
		assertEquals(IERASControlModel.ERROR_IGNORING, model.lockDoor(model.getFrontDoor()));
		model.unload();
	}

	@Test
	public void theHandleRefusesAWrongStoredPassword() throws Exception {
		// On pxhid2 the Lock is answered with an Authentication Failure window. Once it is
		// dismissed, the front row must still read Unlocked and its sensor 1.
		runOn("doorControl", device("pxhid2"));
		Shell dialog = shell("Rack Access Control");
		check(dialog, "front door lock");
		press(dialog, "Lock");
		press(shell("Authentication Failure"), "OK");
		assertEquals(List.of("Unlocked", 1L),
				List.of(cell(dialog, "front door lock", 3), value("pxhid2_FRONT_DOOR_LOCK_STATUS")));
		close(dialog);
	}
}
