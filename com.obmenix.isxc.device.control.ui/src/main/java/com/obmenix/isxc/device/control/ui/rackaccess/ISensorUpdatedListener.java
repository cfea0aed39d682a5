package com.obmenix.isxc.device.control.ui.rackaccess;

/**
 * Passes no sensor or value, so listeners re-read any state they need.
 */
public interface ISensorUpdatedListener {

	/**
	 * Called when a sensor has been updated.
	 */
	void sensorUpdated();

}
