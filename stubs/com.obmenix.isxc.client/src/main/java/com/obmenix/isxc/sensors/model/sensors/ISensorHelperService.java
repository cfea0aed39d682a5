package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the client's sensor helper service (a workbench service).
 */
public interface ISensorHelperService {
	Image getImage(Sensor sensor, Object overlay, boolean decorate);

	String getSensorName(Sensor sensor);
}
