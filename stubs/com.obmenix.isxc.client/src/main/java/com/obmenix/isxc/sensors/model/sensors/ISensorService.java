package com.obmenix.isxc.sensors.model.sensors;

import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the client's sensor service (a workbench service).
 */
public interface ISensorService {
	String getDeviceId(String sensorId);

	Collection<String> getSensorIds(String deviceId, boolean includeChildren);

	String getSensorClasspath(String sensorId, String deviceId);

	Collection<Sensor> getSensors(List<String> deviceIds);

	void addListener(ISensorServiceListener listener);

	void removeListener(ISensorServiceListener listener);

	Sensor getSensorFromNbSensor(NbSensor sensor);

	String getSensorLabel(String sensorId);
}
