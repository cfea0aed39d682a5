package com.obmenix.isxc.device.control.model;

import com.netbotz.devicecontrol.model.StateControl;

/**
 * Stand-in for the client's listener of state control changes.
 */
public interface IDeviceStateControlListener {
	void stateControlAdded(StateControl control);

	void stateControlDeleted(StateControl control);

	void stateControlUpdated(StateControl control);
}
