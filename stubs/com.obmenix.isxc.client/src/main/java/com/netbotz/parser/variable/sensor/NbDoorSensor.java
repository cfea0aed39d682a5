package com.netbotz.parser.variable.sensor;

import com.netbotz.parser.datatype.UInt32Type;

/**
 * Stand-in for the NetBotz parser's door sensor variable.
 */
public class NbDoorSensor extends NbSensor {
	private final String displayLabel;

	public NbDoorSensor(String id, UInt32Type value, String displayLabel) {
		super(id, value);
		this.displayLabel = displayLabel;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}
}
