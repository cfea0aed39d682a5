package com.netbotz.parser.variable.sensor;

import com.netbotz.parser.datatype.UInt32Type;

/**
 * Stand-in for the NetBotz parser's sensor variable.
 */
public class NbSensor {
	private final String id;
	private final UInt32Type value;

	public NbSensor(String id, UInt32Type value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public UInt32Type getValue() {
		return value;
	}
}
