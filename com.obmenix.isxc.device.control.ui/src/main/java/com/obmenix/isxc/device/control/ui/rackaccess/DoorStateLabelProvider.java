/*
 * Supplies a column's text and font: Sensor elements get their formatted value through a
 * SensorValueLabelProvider, and devices in maintenance mode are drawn in italics. Every other
 * element gets null text and the inherited font. It shows no image. The listener methods keep
 * nothing, so this provider never tells the viewer that a label has changed.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.ui.views.labelproviders.GroupListLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ModelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class DoorStateLabelProvider extends ColumnLabelProvider {
	private final TypeLabelProvider deviceTypeLabelProvider;
	private final GroupListLabelProvider groupListLabelProvider;
	private final SensorValueLabelProvider sensorValueLabelProvider;
	private final ModelLabelProvider modelLabelProvider;
	
	public DoorStateLabelProvider() {
		// The units service is looked up from the running workbench at construction, so this
		// provider can only be built once the workbench exists.
		IUnitsService unitService = PlatformUI.getWorkbench().getService(IUnitsService.class);
		deviceTypeLabelProvider = new TypeLabelProvider();
		groupListLabelProvider = new GroupListLabelProvider();
		modelLabelProvider = new ModelLabelProvider();
		this.sensorValueLabelProvider = new SensorValueLabelProvider(unitService);
	}
	
	public Image getImage(Object element) {
		return null;
	}
	
	@Override
	public String getText(Object element) {
		// Anything that is not a Sensor, a Device for example, keeps this null text.
		String result = null;
		if(element instanceof Sensor) {
			result = sensorValueLabelProvider.getText(element);
		}
		return result;
	}
	
	@Override
	public Font getFont(Object element) {
		// The italic font comes from the shared JFace font registry, which owns it, so dispose
		// does not release it.
		if (element instanceof Device && ((Device) element).getMaintenanceMode()) {

			return JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);

		}
		return super.getFont(element);
	}
	
	public void addListener(ILabelProviderListener listener) {}

	/**
	 * Returning false means a property change alone never makes the viewer refresh these labels.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {}
	

	public void dispose() {
		groupListLabelProvider.dispose();
		deviceTypeLabelProvider.dispose();
		modelLabelProvider.dispose();
	}
	


}
