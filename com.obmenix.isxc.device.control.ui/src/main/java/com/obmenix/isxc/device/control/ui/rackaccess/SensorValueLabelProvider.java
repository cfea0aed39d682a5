/*
 * Formats a sensor's value as text using the unit service's formatting request, calculation
 * context and value calculator. It also colours the cell by severity: red with white text for bad,
 * yellow with black text for warning. Non-sensor elements get the base provider's text and default
 * colours.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class SensorValueLabelProvider extends ColumnLabelProvider implements IColorProvider{

	private final IUnitsService unitsService;
	private final ISeverityHelperService severityHelperService;

	public SensorValueLabelProvider(IUnitsService unitsService) {
		this.unitsService = unitsService;
		// The severity service is fetched from the workbench, so the workbench must be running
		// when this is constructed.
		this.severityHelperService = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
	}

	@Override
	public String getText(Object element) {

		if(element instanceof Sensor){
			Sensor sensor = (Sensor) element;

			UserSensorFormatRequest ufr = unitsService.getUserSensorFormatRequest(sensor);
			SensorCalculationContext cc = unitsService.getSensorCalculationContext(sensor);
			// The user's unit preferences and the sensor's calculation context both come from the
			// units service. The null second argument is passed through unchanged.
			return sensor.getDisplayValue(unitsService.getSensorValueCalculator(),null,cc,ufr);
		} else {
			return super.getText(element);
		}

	}

	@Override
	public Color getBackground(Object element) {
		if(element instanceof Sensor){
			Sensor sensor = (Sensor) element;
			// Bad severity is tested before warning, so a severity that counts as both is shown in
			// red.
			if (severityHelperService.isBadSeverity(sensor.getSeverity())) {
				// System colours belong to the Display and must not be disposed.
				// Display.getCurrent is null off the UI thread, so this must run there.
				return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
			} else if (severityHelperService.isWarning(sensor.getSeverity())) {
				return Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
			}
		}
		return super.getBackground(element);
	}

	@Override
	public Color getForeground(Object element) {
		if(element instanceof Sensor){
			Sensor sensor = (Sensor) element;
			// The foreground matches the background above to keep text readable: white on red and
			// black on yellow.
			if (severityHelperService.isBadSeverity(sensor.getSeverity())) {
				return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
			} else if (severityHelperService.isWarning(sensor.getSeverity())) {
				return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
			}
		}
		// Null leaves the viewer's default foreground in place.
		return null;
	}

}
