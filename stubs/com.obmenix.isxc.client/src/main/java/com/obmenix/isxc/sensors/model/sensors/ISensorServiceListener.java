package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;

/**
 * Stand-in for the client's listener of sensor changes.
 */
public interface ISensorServiceListener {
	void sensorsAdded(Collection<Sensor> sensors);

	void sensorsRemoved(Collection<Sensor> sensors);

	void sensorsUpdated(Collection<Sensor> sensors);
}
