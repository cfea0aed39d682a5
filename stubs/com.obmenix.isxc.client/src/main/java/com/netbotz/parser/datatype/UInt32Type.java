package com.netbotz.parser.datatype;

/**
 * Stand-in for the NetBotz parser's unsigned 32-bit value.
 */
public class UInt32Type {
	private final int value;

	public UInt32Type(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
