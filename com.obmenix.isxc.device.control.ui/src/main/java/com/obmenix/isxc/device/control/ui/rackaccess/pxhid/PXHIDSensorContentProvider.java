/*
 * Supplies tree content for the door-control viewer. A Device expands to the model's front and
 * rear door sensors, a PXHIDERASModel expands to the root device group, and an array expands to
 * its entries. Each case replaces the inherited input, calls dataChanged and returns the filtered
 * input. filter keeps an element when every registered filter accepts it or one of its
 * descendants, searching groups, bots and arrays recursively.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.pxhid;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * PXHID Content Provider
 * 
 *
 */
public class PXHIDSensorContentProvider extends BaseCountableTreeContentProvider {

	private PXHIDERASModel erasModel;
	private final IDeviceGroupService groupService;
	private final IDeviceService deviceService;

	public PXHIDSensorContentProvider(PXHIDERASModel erasModel) {
		this.erasModel = erasModel;
		this.groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		this.deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
	}
	


	@Override
	public Object[] getChildren(final Object parentElement) {
		
		Object[] children = null;
		if (parentElement instanceof Device) {			
			List<Object> elements = new ArrayList<Object>();
			
			// Door sensors come from the model's last load and can be null when the device lacks
			// them.
			elements.add(erasModel.getFrontDoor());			
			elements.add(erasModel.getRearDoor());
			
			this.input = !elements.isEmpty() ? elements : null;
			dataChanged();
			children = filteredInput.toArray();
			
		} else if (parentElement instanceof PXHIDERASModel) {
			
			// A model passed as parent replaces the one given to the constructor.
			this.erasModel = (PXHIDERASModel)parentElement;
			DeviceGroup rootgroup = groupService.getRoot();
			List<Object> elements = new ArrayList<Object>();
			elements.add(rootgroup);
			
			this.input = elements;
			dataChanged();
			children = filteredInput.toArray();
		} else if (parentElement instanceof Object[]) {
			List<Object> elements= Arrays.asList((Object[])parentElement);
			this.input = elements;
			dataChanged();
			children = filteredInput.toArray();
		}
		// Stays null for any other parent type.
		return children;
	}

	@Override
	protected boolean filter(Object obj) {
		// With no filters registered, every element passes.
		for (IFilter filter : filters.values()) {
			boolean childMatch = false;

			if (obj instanceof DeviceGroup) {

				Collection<Device> devicesInGroup = deviceService.getBotzAndChildren((DeviceGroup) obj);
				List<DeviceGroup> groupList = groupService.getChildGroups((DeviceGroup) obj);
				for (Object o : devicesInGroup) {
					// The recursive call runs the full check, so a child counts only if it
					// satisfies all filters, not just the current one.
					if (filter(o)) {
						childMatch = true;
						break;
					}
				}

				for (DeviceGroup o : groupList) {
					if (filter(o)) {
						childMatch = true;
						break;
					}
				}

			} else if (obj instanceof Bot) {

				Bot bot = (Bot) obj;
				Collection<Device> devicesOnBot = deviceService.getChildren(bot);
				for (Object o : devicesOnBot) {
					if (filter(o)) {
						childMatch = true;
						break;
					}
				}
			} else if (obj instanceof Object[]) {
				for (Object o : (Object[])obj) {
					if (filter(o)) {
						childMatch = true;
						break;
					}
				}
			}	

			// An element passes this filter if it or a descendant does; failing any one filter
			// rejects it.
			if (!childMatch && !filter.select(obj)){
				return false;
			}

		}
		return true;
	}
}
