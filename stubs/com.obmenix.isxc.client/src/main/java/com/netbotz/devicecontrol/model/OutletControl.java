package com.netbotz.devicecontrol.model;

import java.util.Map;

/**
 * Stand-in for the NetBotz device-control model's OutletControl.
 */
public class OutletControl extends StateControl {

	public OutletControl(String id, Map<String, String> attributes) {
		super(id, attributes);
	}
}
