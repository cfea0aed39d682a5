package com.obmenix.isxc.device.control.model;

import com.netbotz.devicecontrol.model.Control;
import com.netbotz.devicecontrol.model.ControlType;
import com.netbotz.devicecontrol.model.StateControl;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the client's device control service (a workbench service).
 */
public interface IDeviceControlService {
	Collection<String> getControllableOutletDevices();

	Collection<String> getControllableRackAccessDevices();

	void addDeviceControlListener(IDeviceStateControlListener listener);

	void removeDeviceControlListener(IDeviceStateControlListener listener);

	void scanControls(List<String> controlIds, String deviceId);

	void setStateControlsForDevice(String deviceId, Collection<StateControl> controls, int command);

	Collection<Control> getControlsForDevice(String deviceId, ControlType type);
}
