package com.netbotz.parser.variable;

/**
 * Stand-in for the NetBotz parser's enclosure variable.
 */
public class NbEnclosure {
	private final String id;
	private final String guid;
	private final String displayLabel;

	public NbEnclosure(String id, String guid, String displayLabel) {
		this.id = id;
		this.guid = guid;
		this.displayLabel = displayLabel;
	}

	public String getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}
}
