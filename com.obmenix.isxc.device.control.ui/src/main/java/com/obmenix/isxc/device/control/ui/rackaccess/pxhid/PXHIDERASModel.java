/*
 * Controls the front and rear door locks of one rack access device over HTTP and tracks its door,
 * handle and lock sensors. initData fetches the device's sensors and sorts them by id suffix into
 * six fields. lockDoor and unlockDoor check the lock state, append a switch command to the launch
 * string and send it. After sending, they wait on a latch until the inner listener sees the lock
 * sensor update. The listener also reloads sensors and notifies the registered
 * ISensorUpdatedListener on any device change, while a background task rescans every 30 seconds
 * until unload.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.pxhid;

import com.obmenix.botzware.interfaces.nbVarUInt32;
import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.control.ui.rackaccess.IERASControlModel;
import com.obmenix.isxc.device.control.ui.rackaccess.ISensorUpdatedListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorServiceListener;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.IWebLaunchProperty;
import com.obmenix.varlib.model.sensors.Sensor;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class PXHIDERASModel implements IERASControlModel {
	/**
	 * URL paths appended to the device launch string. Switchoff paths release a lock and switchon
	 * paths engage it; LOCK_0 is used for the front door and LOCK_1 for the rear.
	 */
	public static final String UNLOCK_LOCK_1 = "switchoff/nbBaseEnclosure_LOCK_1";
	public static final String UNLOCK_LOCK_0 = "switchoff/nbBaseEnclosure_LOCK_0";
	
	public static final String LOCK_LOCK_1 = "switchon/nbBaseEnclosure_LOCK_1";
	public static final String LOCK_LOCK_0 = "switchon/nbBaseEnclosure_LOCK_0";
	
	/**
	 * Suffixes matched against sensor ids to tell the six door sensors apart.
	 */
	public static final String REAR_DOOR_LOCK_STATUS = "_REAR_DOOR_LOCK_STATUS";
	public static final String REAR_DOOR_HANDLE_STATE = "_REAR_DOOR_HANDLE_STATE";
	public static final String REAR_DOOR_STATE = "_REAR_DOOR_STATE";
	
	public static final String FRONT_DOOR_LOCK_STATUS = "_FRONT_DOOR_LOCK_STATUS";
	public static final String FRONT_DOOR_HANDLE_STATE = "_FRONT_DOOR_HANDLE_STATE";
	public static final String FRONT_DOOR_STATE = "_FRONT_DOOR_STATE";
	
	/**
	 * Substrings searched in a sensor id to assign it to the front or rear door. FRONT is always
	 * tested first.
	 */
	public static final String REAR = "REAR";
	public static final String FRONT = "FRONT";
	
	/**
	 * Values reported by a lock status sensor, as read through getLockStateForLock.
	 */
	public static final int UNLOCKED = 1;
	public static final int LOCKED = 2;
	
	/**
	 * Model number a device must report before doesContainRackAccessSensors looks at its sensors.
	 */
	public static final String PXHID_MODEL = "AP9361";
	
	private ISensorService sensorService;
	Sensor frontDoor;
	Sensor frontHandle;
	Sensor frontLock;
	Sensor rearDoor;
	Sensor rearHandle;
	Sensor rearLock;	
	private Device pxhidDevice;
	
	/**
	 * Non-null only while sendCommandToDevice waits for the lock sensor to refresh. Both are
	 * volatile so that writes made while sending are visible to the sensor listener.
	 */
	private volatile CountDownLatch lockbarrier;
	private volatile Sensor lockSensor;
	/**
	 * Created and registered on the first initData only, so reloadData never registers it twice.
	 */
	private SensorServiceListener sslistener = null;
	
	private ISensorUpdatedListener sensorUpdateListener;
	
	private final ScheduledExecutorService executor;

	public PXHIDERASModel() {
		this.sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		// One thread runs ScanNow every 30 seconds, starting after 30 seconds, until unload shuts
		// the executor down.
		executor = Executors.newScheduledThreadPool(1);
		executor.scheduleAtFixedRate(new ScanNow(), 30, 30, TimeUnit.SECONDS);
	}

	@Override
	public boolean initData(final Collection<? extends Device> devices) {
		// Only the first device is used. An empty collection makes iterator().next() throw
		// NoSuchElementException.
		return initData(devices.iterator().next());
	}
	
	public static boolean doesContainRackAccessSensors(Device device) {
		boolean rasensors = false;
		 // True only for a device with the expected model number that has a sensor id ending in
		 // the front lock status suffix. The loop stops at the first match.
		 if (device.getProductData() != null && device.getProductData().getModelNumber() != null && 
				 device.getProductData().getModelNumber().equals(PXHID_MODEL)) {
			 ISensorService ss = PlatformUI.getWorkbench().getService(ISensorService.class);
			 Collection<String> sensorIds = ss.getSensorIds(device.getId(), false);
			 for (String sid: sensorIds) {
				 rasensors = sid.endsWith(FRONT_DOOR_LOCK_STATUS);
				 if (rasensors) {
					break;
				 }
			 }
		 }
		
		return rasensors;
	}
	
	public static boolean doesContainRackAccessSensors(List<Device> deviceList) {
		
		// Every entry must carry the same id as the first and pass the single-device check. For
		// example, ids [A, A] are checked twice, while [A, B] returns false at B without looking
		// at B's sensors.
		if (deviceList.isEmpty()) {
			return false;
		}
		
		String deviceId =  null;
		boolean result = true;
		
		for (Device device: deviceList) {
			 String did = device.getId();
			 
			 boolean check = false;
			 
			 if (deviceId == null) {
				 deviceId = did;
				 check = true;
			 } else {
				 if (deviceId.equals(did)) {
					 check = true;
				 }
			 }
			 
			 if (check) {
				 result = doesContainRackAccessSensors(device);
				 
				 if (!result) {
					 break;
				 }
			 } else {
				 result = false;
				 break;
			 }
		}
		
		return result;
	}
	
	private boolean initData(final Device pxhidDevice) {
		this.sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		
		if (sslistener == null) {
			sslistener = new SensorServiceListener();
			sensorService.addListener(sslistener);
		}
		
		Collection<Sensor> sensors = sensorService.getSensors(Arrays.asList(pxhidDevice.getId()));
		// Stored so that the listener, ScanNow and command sending all work on this device.
		this.pxhidDevice = pxhidDevice;

		// Matches sensors by suffix. The fields are not cleared first, so a sensor absent from a
		// reload keeps its earlier value.
		for (Sensor sensor: sensors) {
			 if (sensor.getId().endsWith(FRONT_DOOR_STATE)) {
				 this.frontDoor = sensor;
			 } else if (sensor.getId().endsWith(FRONT_DOOR_HANDLE_STATE)) {
				 this.frontHandle = sensor;
			 } else if (sensor.getId().endsWith(FRONT_DOOR_LOCK_STATUS)) {
				 this.frontLock = sensor;
			 } else if (sensor.getId().endsWith(REAR_DOOR_STATE)) {
				 this.rearDoor = sensor;
			 } else if (sensor.getId().endsWith(REAR_DOOR_HANDLE_STATE)) {
				 this.rearHandle = sensor;
			 } else if (sensor.getId().endsWith(REAR_DOOR_LOCK_STATUS)) {
				 this.rearLock = sensor;
			 }
		}
		// A found front lock is what marks the device as usable for door control.
		return this.frontLock != null;
	}
	
	private int sendCommandToDevice(String url, Sensor lockStatus) {
		int result = NO_ERROR;
		IWebLaunchProperty wlp = this.pxhidDevice.getWebLaunchProperty();
		
		HttpClient client = new HttpClient();
		
		Credentials credentials = new UsernamePasswordCredentials(wlp.getUsername(), wlp.getPassword());
		// Credentials come from the device's web launch property and are sent preemptively. The
		// GET has a 30 second socket timeout.
		client.getParams().setAuthenticationPreemptive(true);
		client.getParams().setSoTimeout(30000);	//wait for maximum of 30s
		client.getState().setCredentials(AuthScope.ANY, credentials);
		
		GetMethod get = new GetMethod(url);

		int retCode = 0;
		
		try {
			retCode = client.executeMethod(get);			

			if (retCode == HttpStatus.SC_OK) {
				// lockSensor and the latch are set before the scan starts, so an update the
				// listener sees during the scan counts the latch down.
				this.lockSensor = lockStatus;
				IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
				this.lockbarrier = new CountDownLatch(1);
				deviceService.scanDevices(Arrays.asList(this.pxhidDevice.getId()));
				// Returns once the listener sees the lock sensor update or one minute passes. Both
				// fields are then cleared so later updates no longer touch a latch.
				this.lockbarrier.await(1, TimeUnit.MINUTES);
				
				this.lockbarrier = null;
				this.lockSensor = null;
				result = NO_ERROR;
			} else {
				Logger.getInstance().logError("PXHID ERAS Command Failed.");
				// Any HTTP status other than 200 is reported as ERROR_AUTH_FAILURE.
				result = ERROR_AUTH_FAILURE;
			}
			
		} catch (SocketTimeoutException e) {
			// A timeout gives ERROR_IGNORING and an error dialog, posted with asyncExec because
			// SWT widgets may only be used on the display thread. This catch must come before
			// IOException, its superclass.
			result = ERROR_IGNORING;
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
							Messages.ERASControlPXHIDFailureToSendCommandTitle, 
							Messages.ERASControlPXHIDFailureToSendCommandMessage);
				}
			});
			
		} catch (HttpException e) {
			result = ERROR_IGNORING;
			Logger.getInstance().logError(null, e);
		} catch (IOException e) {
			result = ERROR_IGNORING;
			Logger.getInstance().logError(null, e);
		} catch (InterruptedException e) {
			// On interruption the result keeps its initial NO_ERROR.
			Logger.getInstance().logError(null, e);
		} finally {
			// Releases the connection on every path, including failures.
			get.releaseConnection();
		}
		return result;
	}
	
	
	/**
	 * Sends the lock command only when the door's lock reads UNLOCKED; otherwise returns
	 * ERROR_IGNORING. Front ids get LOCK_0 and rear ids LOCK_1. An id with neither sends the bare
	 * launch string.
	 */
	@Override
	public int lockDoor(Sensor ds) {
		int result = NO_ERROR;
		INetworkSettingsService networkService = PlatformUI.getWorkbench()
				.getService(INetworkSettingsService.class);
		String launchString = DeviceHelper.getDeviceLaunchString(networkService, pxhidDevice, false);
					
		Sensor lockStatus = getLockForDoor(ds);
		if (getLockStateForLock(lockStatus) == UNLOCKED) {
			
			if (ds.getId().contains(FRONT)) {
				launchString += LOCK_LOCK_0;
			} else if (ds.getId().contains(REAR)) {
				launchString += LOCK_LOCK_1;
			}
			
			result = sendCommandToDevice(launchString, lockStatus);
		} else {
			result = ERROR_IGNORING;
		}
		return result;
	}

	/**
	 * Mirrors lockDoor: the unlock command is sent only when the lock reads LOCKED.
	 */
	@Override
	public int unlockDoor(Sensor ds) {
		int result = NO_ERROR;

		INetworkSettingsService networkService = PlatformUI.getWorkbench()
				.getService(INetworkSettingsService.class);
		String launchString = DeviceHelper.getDeviceLaunchString(networkService, pxhidDevice, false);

		Sensor lockStatus = getLockForDoor(ds);
		boolean shouldSend = getLockStateForLock(lockStatus) == LOCKED;
		
		if (shouldSend) {
			if (ds.getId().contains(FRONT)) {
				launchString += PXHIDERASModel.UNLOCK_LOCK_0;
			} else if (ds.getId().contains(REAR)) {
				launchString += PXHIDERASModel.UNLOCK_LOCK_1;
			}
	
			result = sendCommandToDevice(launchString, lockStatus);
		} else {
			result = ERROR_IGNORING;
		}
		return result;		
	}
	
	/**
	 * Casts the sensor value to nbVarUInt32 and narrows it to int for comparison with UNLOCKED and
	 * LOCKED.
	 */
	public int getLockStateForLock(Sensor lock){
		nbVarUInt32 value = (nbVarUInt32) lock.getValue();
		return (int) value.getValue();
	}
	
	public Sensor getFrontDoor() {
		return this.frontDoor;
	}
	
	public Sensor getRearDoor() {
		return this.rearDoor;
	}
	
	/**
	 * Chooses by door id substring with front tested first, and returns null when the id has
	 * neither.
	 */
	@Override
	public Sensor getHandleForDoor(Sensor door) {
		if (door.getId().contains(FRONT)) {
			return frontHandle;
		} else if (door.getId().contains(REAR)) {
			return rearHandle;
		}
		return null;
	}
	
	@Override
	public Sensor getLockForDoor(Sensor door) {
		if (door.getId().contains(FRONT)) {
			return frontLock;
		} else if (door.getId().contains(REAR)) {
			return rearLock;
		}
		return null;
	}
	
	/**
	 * Registered in initData and removed in unload. It releases pending command waits and keeps
	 * the model in step with sensor updates.
	 */
	private class SensorServiceListener implements ISensorServiceListener {

		@Override
		public void sensorsAdded(Collection<Sensor> sensors) {
			
		}

		@Override
		public void sensorsRemoved(Collection<Sensor> sensors) {

		}

		@Override
		public void sensorsUpdated(Collection<Sensor> sensors) {
			
			boolean update = false;
			for (Sensor sensor: sensors) {
				// Each volatile field is read once into a local, so a clear made by
				// sendCommandToDevice between the null check and countDown cannot cause a
				// NullPointerException.
				Sensor lock = lockSensor;
				CountDownLatch barrier = lockbarrier;
				if (lock != null && barrier != null) {
					if (sensor.getId().equals(lock.getId())) {
						barrier.countDown();
					}
				}
				if (sensor.getPodId().equals(pxhidDevice.getId())) {
					update = true;
				}
			}
			
			// Reload and notification run once per batch, however many of the device's sensors
			// changed.
			if (update) {
				reloadData();
				updateListener();
			}
		}
	} 
	
	@Override
	public void unload() {
		this.sensorService.removeListener(this.sslistener);
		// shutdownNow also interrupts a scan already running.
		this.executor.shutdownNow();
	}
	
	@Override
	public void reloadData() {
		initData(this.pxhidDevice);
	}
		
	/**
	 * Reads both lock ids unconditionally, so it relies on both lock sensors being loaded. Any
	 * other lock gives null.
	 */
	@Override
	public Sensor getDoorForLock(Sensor lock) {
		if (lock.getId().equals(frontLock.getId())) {
			return frontDoor;
		}
		if (lock.getId().equals(rearLock.getId())) {
			return rearDoor;
		}
		return null;
	}

	/**
	 * Any id without FRONT is labelled as the rear lock.
	 */
	@Override
	public String getSensorName(Sensor element) {
		StringBuilder sb = new StringBuilder();
		
		if (element.getId().contains(FRONT)) {
			sb.append(Messages.ERASControlPXHIDFrontLock);
		} else {
			sb.append(Messages.ERASControlPXHIDRearLock);
		}
		return sb.toString();
	}
	
	/**
	 * Holds one listener; a second call replaces the first.
	 */
	@Override
	public void addSensorUpdatedListener(ISensorUpdatedListener listener) {
		sensorUpdateListener = listener;
	}
	
	private void updateListener() {
		if (sensorUpdateListener != null) {
			sensorUpdateListener.sensorUpdated();
		}
	}
	
	/**
	 * True when at least one door's lock is in the state the action would change: locking looks
	 * for UNLOCKED (1), unlocking for LOCKED (2). For example, lock=true with front 1 and rear 2
	 * returns true at the front door. An empty list gives false.
	 */
	@Override
	public boolean shouldLockOrUnlock(final List<Sensor> doorsToLock, boolean lock) {
		boolean should = false;
		int desiredState = (lock) ? UNLOCKED : LOCKED;
		
		for (Sensor sensor : doorsToLock) {
			Sensor l = getLockForDoor(sensor);
			int lockstate = getLockStateForLock(l);
			
			if (lockstate == desiredState) {
				should = true;
				break;
			}
    	}
		return should;
	}
		
	/**
	 * Rescans the device stored by initData; the sensor updates this produces reach
	 * SensorServiceListener.
	 */
	private class ScanNow implements Runnable {
		@Override
		public void run() {
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			deviceService.scanDevices(Arrays.asList(pxhidDevice.getId()));
		}
	}
}
