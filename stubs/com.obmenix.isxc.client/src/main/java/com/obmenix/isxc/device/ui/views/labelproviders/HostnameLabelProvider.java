package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for the client's label provider of device host names.
 */
public class HostnameLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return PlatformUI.getWorkbench().getService(IDeviceHelperService.class).getHostname((Device) element);
	}
}
