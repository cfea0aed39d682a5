package com.obmenix.varlib.model.sensors;

import com.obmenix.botzware.interfaces.nbVarUInt32;
import com.obmenix.isxc.client.SiteRecord;

import java.util.Map;

/**
 * Stand-in for the client's sensor model: a sensor of the stand-in site file,
 * whose value the stand-in server changes.
 */
public class Sensor extends SiteRecord {
	private volatile nbVarUInt32 value;

	public Sensor(String id, Map<String, String> attributes) {
		super(id, attributes);
		value = new nbVarUInt32(attr("value") == null ? null : Long.valueOf(attr("value")));
	}

	public String getId() {
		return id;
	}

	public String getPodId() {
		return attr("device");
	}

	public String getClassPath() {
		return attr("class");
	}

	public String getLabel() {
		return attr("label");
	}

	public nbVarUInt32 getValue() {
		return value;
	}

	public void setValue(long newValue) {
		value = new nbVarUInt32(newValue);
	}

	public int getSeverity() {
		return attr("severity") == null ? 0 : Integer.parseInt(attr("severity"));
	}

	/**
	 * @return the label of the sensor's state, or its number for a sensor
	 *         without state labels
	 */
	public String getDisplayValue(Object calculator, Object unused, SensorCalculationContext context,
			UserSensorFormatRequest request) {
		if (value.isVarNull()) {
			return "-"; //$NON-NLS-1$
		}
		String[] states = attr("states") == null ? new String[0] : attr("states").split(","); //$NON-NLS-1$
		int v = (int) value.getValue();
		return v >= 0 && v < states.length ? states[v] : String.valueOf(v);
	}
}
