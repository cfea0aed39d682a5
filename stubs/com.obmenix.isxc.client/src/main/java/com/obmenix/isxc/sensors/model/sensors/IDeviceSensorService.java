package com.obmenix.isxc.sensors.model.sensors;

import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the client's service that talks to NetBotz appliances directly
 * (a workbench service).
 */
public interface IDeviceSensorService {
	VariableSet getNbSwitchSensors(Bot bot);

	Collection<Sensor> getSensorsDirect(List<Device> devices);

	void setSwitchState(NbSensor switchSensor, Bot bot);
}
