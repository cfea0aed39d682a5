/*
 * Decorates the text of JFace tree labels; images are left alone. A Device element is used as is,
 * and a Sensor is resolved to its device through its pod id. The text is wrapped in the
 * controllable label when that device's id is in either controllable set of the device control
 * service, or when either rack access model finds rack access sensors on it. No listeners are kept
 * and no property counts as a label property, so relabelling depends on the viewer refreshing on
 * its own.
 */
package com.obmenix.isxc.device.control.ui;

import com.obmenix.isxc.device.control.model.IDeviceControlService;
import com.obmenix.isxc.device.control.ui.rackaccess.bot.ERASControlModel;
import com.obmenix.isxc.device.control.ui.rackaccess.pxhid.PXHIDERASModel;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Tree label decorator that appends a label to the Devices and Sensors tree
 * when a devices is controllable or contains controllable sensors.
 * 
 * 
 */
public class ControllableDecorator implements ILabelDecorator {

	/**
	 * Looked up once, in the constructor, so the decorator can only be built while the workbench
	 * is running.
	 */
	private final IDeviceControlService deviceControlService;

	/**
	 * Constructor
	 */
	public ControllableDecorator() {
		deviceControlService = PlatformUI.getWorkbench().getService(
				IDeviceControlService.class);
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelDecorator#decorateImage(org.eclipse.swt.graphics.Image,
	 *      java.lang.Object)
	 */
	@Override
	public Image decorateImage(Image image, Object element) {
		// Returning null tells the viewer there is no image decoration, so it keeps the element's
		// original image.
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelDecorator#decorateText(java.lang.String,
	 *      java.lang.Object)
	 */
	@Override
	public String decorateText(String text, Object element) {
		Device device = null;
		if (element instanceof Device) {
			device = (Device) element;
		} else if (element instanceof Sensor) {
			// The device service is fetched on every call rather than cached in a field.
			IDeviceService deviceService = PlatformUI.getWorkbench()
					.getService(IDeviceService.class);
			// A sensor is judged by the device that owns it. If this lookup yields null, the check
			// below is skipped and the text comes back unchanged.
			device = deviceService.getDevice(((Sensor) element).getPodId());
		}

		if (device != null) {
			// Evaluated left to right and stops at the first true test. Any one of the four tests
			// is enough to mark the device.
			final boolean isControllable = deviceControlService
					.getControllableOutletDevices().contains(device.getId())
					|| deviceControlService.getControllableRackAccessDevices()
							.contains(device.getId())
					|| ERASControlModel.doesContainRackAccessSensors(device)
					|| PXHIDERASModel.doesContainRackAccessSensors(device);
			if (isControllable) {
				// The original text is the single binding argument, so the message pattern decides
				// where it appears in the decorated label.
				return NLS.bind(Messages.controllableLabel, text);
			}
		}
		// Elements that are neither Device nor Sensor, and sensors whose device could not be
		// found, keep their text.
		return text;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	@Override
	public void dispose() {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
	 *      java.lang.String)
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Because this returns false, no property change on an element makes the viewer relabel
		// it.
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void removeListener(ILabelProviderListener listener) {
		// do nothing
	}

}
