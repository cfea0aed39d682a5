package com.obmenix.varlib.model.devices;

/**
 * Stand-in for the client's stored web credentials of a device.
 */
public interface IWebLaunchProperty {
	String getUsername();

	String getPassword();
}
