package com.netbotz.devicecontrol.model;

import java.util.Map;

/**
 * Stand-in for a control with states. Its device's line in the site file gives
 * the state labels ("values"), the commands ("commands", each a label and the
 * value it sets) and the status labels ("statuses").
 */
public abstract class StateControl extends Control {
	private volatile int value;
	private final int status;

	protected StateControl(String id, Map<String, String> attributes) {
		super(id, attributes);
		value = Integer.parseInt(attr("value"));
		status = Integer.parseInt(attr("status"));
	}

	public String getID() {
		return id;
	}

	public String getDeviceID() {
		return attr("device");
	}

	public String getLabel() {
		return attr("label");
	}

	public String[] getControlLabels() {
		String[] commands = attr("commands").split(","); //$NON-NLS-1$
		String[] labels = new String[commands.length];
		for (int i = 0; i < commands.length; i++) {
			labels[i] = commands[i].split(":")[0]; //$NON-NLS-1$
		}
		return labels;
	}

	public String getControlLabel(int command) {
		return getControlLabels()[command];
	}

	public Integer getValue() {
		return value;
	}

	public String getValueLabel(Integer stateValue) {
		return attr("values").split(",")[stateValue]; //$NON-NLS-1$
	}

	public int getStatus() {
		return status;
	}

	public String getStatusLabel(int statusValue) {
		return attr("statuses").split(",")[statusValue]; //$NON-NLS-1$
	}

	/**
	 * Stand-in server: carries out a command on the device.
	 */
	public void perform(int command) {
		value = Integer.parseInt(attr("commands").split(",")[command].split(":")[1]); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
