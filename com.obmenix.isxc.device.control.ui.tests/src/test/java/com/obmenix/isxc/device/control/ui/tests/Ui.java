package com.obmenix.isxc.device.control.ui.tests;

import com.obmenix.isxc.client.Site;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.List;

/**
 * Test helpers: the stand-in site's objects, and driving the workbench's
 * windows from the test thread.
 */
final class Ui {

	private Ui() {
	}

	static Device device(String id) {
		return Site.get().getDevice(id);
	}

	static Sensor sensor(String id) {
		Site site = Site.get();
		return site.getSensors(List.of(site.getDeviceId(id))).stream().filter(s -> s.getId().equals(id)).findFirst()
				.orElseThrow();
	}
}
