package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Stand-in for the client's label provider of device and sensor labels.
 */
public class LabelLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Device) {
			return ((Device) element).attr("label"); //$NON-NLS-1$
		}
		if (element instanceof Sensor) {
			return ((Sensor) element).getLabel();
		}
		return super.getText(element);
	}
}
