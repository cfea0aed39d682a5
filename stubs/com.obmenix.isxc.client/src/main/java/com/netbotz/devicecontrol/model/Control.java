package com.netbotz.devicecontrol.model;

import com.obmenix.isxc.client.SiteRecord;

import java.util.Map;

/**
 * Stand-in for a device control of the NetBotz device-control model.
 */
public abstract class Control extends SiteRecord {

	protected Control(String id, Map<String, String> attributes) {
		super(id, attributes);
	}
}
