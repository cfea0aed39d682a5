package com.obmenix.varlib.model.devices;

/**
 * Stand-in for the client's device group.
 */
public class DeviceGroup {
	private final String label;

	public DeviceGroup(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
