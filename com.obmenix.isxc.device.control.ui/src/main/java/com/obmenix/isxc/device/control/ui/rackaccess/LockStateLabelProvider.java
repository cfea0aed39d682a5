/*
 * Shows, for each door sensor row, the formatted value of the lock sensor that the control model
 * pairs with that door. The text is produced by a SensorValueLabelProvider.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.ui.views.labelproviders.GroupListLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class LockStateLabelProvider extends ColumnLabelProvider {
	private final TypeLabelProvider deviceTypeLabelProvider;
	private final GroupListLabelProvider groupListLabelProvider;
	private final SensorValueLabelProvider sensorValueLabelProvider;
	private final IERASControlModel erasModel;

	public LockStateLabelProvider(IERASControlModel erasModel) {
		IUnitsService unitService = PlatformUI.getWorkbench()
				.getService(IUnitsService.class);
		deviceTypeLabelProvider = new TypeLabelProvider();
		groupListLabelProvider = new GroupListLabelProvider();
		this.sensorValueLabelProvider = new SensorValueLabelProvider(
				unitService);
		this.erasModel = erasModel;
	}

	@Override
	public String getText(Object element) {
		String result = null;
		if (element instanceof Sensor) {
			// The door in the row is mapped to its lock. A null lock falls through to the base
			// label provider's text.
			Sensor s = erasModel.getLockForDoor((Sensor) element);
			result = sensorValueLabelProvider.getText(s);
		}
		return result;
	}

	/**
	 * Releases the type and group helper providers that the constructor created.
	 */
	public void dispose() {
		groupListLabelProvider.dispose();
		deviceTypeLabelProvider.dispose();
	}

}
