package com.netbotz.devicecontrol.model;

import java.util.Map;

/**
 * Stand-in for the NetBotz device-control model's RackAccessLockControl.
 */
public class RackAccessLockControl extends StateControl {

	public RackAccessLockControl(String id, Map<String, String> attributes) {
		super(id, attributes);
	}
}
