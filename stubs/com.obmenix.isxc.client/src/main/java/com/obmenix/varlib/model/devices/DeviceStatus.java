package com.obmenix.varlib.model.devices;

/**
 * Stand-in for the client's device status.
 */
public enum DeviceStatus {
	ONLINE, OFFLINE;

	public boolean isOnline() {
		return this == ONLINE;
	}

	public boolean isOffline() {
		return this == OFFLINE;
	}
}
