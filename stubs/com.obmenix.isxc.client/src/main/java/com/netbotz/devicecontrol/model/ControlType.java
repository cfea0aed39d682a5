package com.netbotz.devicecontrol.model;

/**
 * Stand-in for the kinds of device control; each names its control class.
 */
public enum ControlType {
	OutletControl, RackAccessLockControl
}
