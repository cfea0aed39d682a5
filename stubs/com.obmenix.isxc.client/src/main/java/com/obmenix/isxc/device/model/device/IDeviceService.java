package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Stand-in for the client's device service (a workbench service).
 */
public interface IDeviceService {
	Device getDevice(String id);

	Device getServer();

	/**
	 * @param devicesOnly
	 *            true for the selected devices alone, false to add the devices
	 *            of the selected sensors
	 */
	List<Device> getDeviceListFromCurrentSelection(StructuredSelection selection, boolean devicesOnly);

	Collection<Bot> getAllBotz(boolean includeOffline);

	Collection<Bot> getBotzFromSelection(StructuredSelection selection);

	List<Device> getChildren(Bot bot);

	Collection<Device> getBotzAndChildren(DeviceGroup group);

	void scanDevices(List<String> deviceIds);
}
