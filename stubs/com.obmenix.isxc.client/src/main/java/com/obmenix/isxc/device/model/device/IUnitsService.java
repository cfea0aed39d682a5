package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * Stand-in for the client's units service (a workbench service).
 */
public interface IUnitsService {
	UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor);

	SensorCalculationContext getSensorCalculationContext(Sensor sensor);

	Object getSensorValueCalculator();
}
