package com.obmenix.varlib.model.devices;

import java.util.Map;

/**
 * Stand-in for the client's model of a pod attached to a NetBotz appliance.
 */
public class Pod extends Device {

	public Pod(String id, Map<String, String> attributes) {
		super(id, attributes);
	}

	public boolean isRemote() {
		return Boolean.parseBoolean(attr("remote"));
	}

	public boolean isIntegrated() {
		return Boolean.parseBoolean(attr("integrated"));
	}
}
