/*
 * Supplies the children of a rack-access control tree. A Bot yields its pods that are not base
 * enclosures, not integrated and carry door sensors. Any other Device yields its door sensors from
 * the shared ERASControlModel. An Object[] root yields its own elements. Each branch puts its list
 * into the inherited input field, calls dataChanged() and returns filteredInput, so the inherited
 * filtering decides what is shown. filter() keeps an object when, for each registered filter,
 * either the filter selects it or one of its descendants passes filter().
 */
package com.obmenix.isxc.device.control.ui.rackaccess.bot;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.util.NLSComparator;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.PlatformUI;

public class ERASControlContentProvider extends BaseCountableTreeContentProvider {

	/**
	 * Shared model that supplies the door sensors for a device; it must have been given data
	 * before device nodes are expanded, or they show no doors.
	 */
	private final ERASControlModel erasModel;
	
	private final IDeviceGroupService groupService = 
			PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	
	private final IDeviceService deviceService = 
			PlatformUI.getWorkbench().getService(IDeviceService.class);
	
	public ERASControlContentProvider(ERASControlModel erasModel) {
		super();
		this.erasModel = erasModel;
	}

	public Object[] getChildren(Object parentElement) {
		Object[] children = null;
		if (parentElement instanceof Bot){
			List<Object> elements = new ArrayList<Object>();
			Bot bot = (Bot) parentElement;
			List<Device> childDevices = deviceService.getChildren(bot);
			// Orders the child devices by Device's natural ordering before they are screened, so
			// the tree shows them in that order.
			Collections.sort(childDevices);
			for (Device device : childDevices) {
				if (!device.getId().contains("nbBaseEnclosure") &&
						device instanceof Pod &&
						!((Pod) device).isIntegrated() && 
						deviceContainsDoorSensors(device)) {

					elements.add(device);
				}
			}
			// An empty result is stored as null, not as an empty list. filteredInput is read right
			// after dataChanged(), so that call has to come first.
			input = (elements.isEmpty()) ? null : elements;
			dataChanged();
			children = filteredInput.toArray();
		} else if (parentElement instanceof Device){
			List<Object> elements = new ArrayList<Object>();
			Device d = (Device) parentElement;
			List <Sensor> doors = erasModel.getDoorsForDevice(d);
			// Doors are ordered by label with the shared NLSComparator instance, not by sensor ID.
			Collections.sort(doors, new Comparator<Sensor>() {
				@Override
				public int compare(Sensor arg0, Sensor arg1) {
					NLSComparator comparator = NLSComparator.getInstance();
					return comparator.compare(arg0.getLabel(), arg1.getLabel());
				}
			});
			elements.addAll(doors);
			input = (elements.isEmpty()) ? null : elements;
			dataChanged();
			children = filteredInput.toArray();			
		} else if (parentElement instanceof Object[]) {
			// Arrays.asList gives a fixed-size list backed by the given array, which becomes the
			// input as it is, without screening.
			List<Object> elements = Arrays.asList(((Object[])parentElement));
			input = elements;
			dataChanged();
			children = filteredInput.toArray();			
			
		} 
		return children;
	}


	
	private boolean deviceContainsDoorSensors(Device device) {
		
		return ERASControlModel.doesContainRackAccessSensors(device);
	}

	@Override
	protected boolean filter(Object obj) {
		Collection<IFilter> toCompare = filters
				.values();
		for (IFilter filter : toCompare) {
			boolean childMatch = false;
			if (obj instanceof DeviceGroup) {
				// A group matches through any device from getBotzAndChildren or any child group;
				// the recursive call descends through nested groups.
				Collection<Device> devicesInGroup = deviceService.getBotzAndChildren((DeviceGroup) obj);
				List<DeviceGroup> groupList = groupService.getChildGroups((DeviceGroup) obj);
				for (Device o : devicesInGroup) {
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
				for (Device o : devicesOnBot) {
					if (filter(o)) {
						childMatch = true;
						break;
					}
				}
			} else if (obj instanceof Object[]) {
				for (Object o : (Object[])obj){
					if (filter(o)){
						childMatch= true;
						break;
					}
				}
			}

			// The object is dropped as soon as one filter rejects both it and all its descendants;
			// with no filters registered it is always kept.
			if (childMatch == false && filter.select(obj) == false)
				return false;
		}
		return true;
	}

}
