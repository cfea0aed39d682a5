package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;

/**
 * Stand-in for the client's device helper service (a workbench service).
 */
public interface IDeviceHelperService {
	String getType(Device device);

	String getHostname(Device device);
}
