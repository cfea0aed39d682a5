package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;
import java.util.List;

public interface IERASControlModel {
	int NO_ERROR =  0;
	/**
	 * LockSelectionListener stops the whole batch on ERROR_AUTH_FAILURE. Any other code lets the
	 * next door go ahead.
	 */
	int ERROR_AUTH_FAILURE = 2;
	int ERROR_IGNORING = 4;
	
	Sensor getHandleForDoor(Sensor d);
	
	Sensor getLockForDoor(Sensor d);
	
	Sensor getDoorForLock(Sensor d);
	
	/**
	 * 
	 * @param door the door to lock
	 * @return an error code defined in this interface, e.g. NO_ERROR or ERROR_AUTH_FAILURE
	 */
	int lockDoor(Sensor door);
	
	/**
	 * 
	 * @param door the door to unlock
	 * @return an error code defined in this interface, e.g. NO_ERROR or ERROR_AUTH_FAILURE
	 */
	int unlockDoor(Sensor door);
	
	/**
	 * 
	 * @param devices
	 * @return true if the data was initialised successfully
	 */
	boolean initData(Collection<? extends Device> devices);
	
	/**
	 * Clears the model and reloads all data
	 */
	void reloadData();
	
	void unload();

	String getSensorName(Sensor ds);
	
	void addSensorUpdatedListener(ISensorUpdatedListener l);

	/**
	 * Guards a batch: false means no door in the list would change state.
	 */
	boolean shouldLockOrUnlock(List<Sensor> doors, boolean lock);
}
