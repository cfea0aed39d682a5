package com.obmenix.varlib.model.devices;

import java.util.Map;

/**
 * Stand-in for the client's model of a NetBotz appliance.
 */
public class Bot extends Device {

	public Bot(String id, Map<String, String> attributes) {
		super(id, attributes);
	}
}
