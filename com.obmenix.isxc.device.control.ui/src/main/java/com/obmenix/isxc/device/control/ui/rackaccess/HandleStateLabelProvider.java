/*
 * Shows, for each door sensor row, the formatted value of the handle sensor that the control model
 * pairs with that door.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class HandleStateLabelProvider extends ColumnLabelProvider {
	private final SensorValueLabelProvider sensorValueLabelProvider;
	private final IERASControlModel erasModel;
	
	public HandleStateLabelProvider(IERASControlModel erasModel) {
		IUnitsService unitService = PlatformUI.getWorkbench().getService(IUnitsService.class);

		this.sensorValueLabelProvider = new SensorValueLabelProvider(unitService);
		this.erasModel = erasModel;
	}
	@Override
	public String getText(Object element) {
		String result = null;
		if(element instanceof Sensor) {
			// The row's element is the door, and the model maps it to its handle. If no handle
			// comes back, the null falls through to the base label provider's text.
			Sensor s = erasModel.getHandleForDoor((Sensor)element);
			result = sensorValueLabelProvider.getText(s);
		}
		return result;
	}
	
}
