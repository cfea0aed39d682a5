package com.obmenix.isxc.device.model.group;

import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.List;

/**
 * Stand-in for the client's device group service (a workbench service).
 */
public interface IDeviceGroupService {
	boolean isRoot(DeviceGroup group);

	String getRootLabel();

	DeviceGroup getRoot();

	List<DeviceGroup> getChildGroups(DeviceGroup group);
}
