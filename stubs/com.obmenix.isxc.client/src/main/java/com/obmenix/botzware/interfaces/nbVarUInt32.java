package com.obmenix.botzware.interfaces;

/**
 * Stand-in for the BotzWare unsigned 32-bit variable value.
 */
public class nbVarUInt32 {
	private final Long value;

	public nbVarUInt32(Long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public boolean isVarNull() {
		return value == null;
	}
}
