package com.obmenix.isxc.client;

import java.util.Map;

/**
 * Stand-in plumbing: a record of the stand-in site file (a device, sensor or
 * control) with its attributes, the base of the client's stand-in model types.
 */
public abstract class SiteRecord {
	protected final String id;
	private final Map<String, String> attributes;

	protected SiteRecord(String id, Map<String, String> attributes) {
		this.id = id;
		this.attributes = attributes;
	}

	public String attr(String key) {
		return attributes.get(key);
	}
}
