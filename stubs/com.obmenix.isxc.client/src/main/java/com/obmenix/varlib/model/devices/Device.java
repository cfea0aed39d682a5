package com.obmenix.varlib.model.devices;

import com.obmenix.isxc.client.SiteRecord;

import java.util.Map;

/**
 * Stand-in for the client's device model: a device of the stand-in site file.
 */
public class Device extends SiteRecord implements Comparable<Device> {

	public Device(String id, Map<String, String> attributes) {
		super(id, attributes);
	}

	public String getId() {
		return id;
	}

	public DeviceStatus getStatus() {
		return Boolean.parseBoolean(attr("offline")) ? DeviceStatus.OFFLINE : DeviceStatus.ONLINE;
	}

	public String getParentId() {
		return attr("parent");
	}

	public String getBotId() {
		return attr("bot");
	}

	public String getModel() {
		return attr("model");
	}

	public boolean getMaintenanceMode() {
		return Boolean.parseBoolean(attr("maintenance"));
	}

	public ProductData getProductData() {
		return new ProductData(attr("modelnumber"));
	}

	public IWebLaunchProperty getWebLaunchProperty() {
		return new IWebLaunchProperty() {
			@Override
			public String getUsername() {
				return attr("webuser");
			}

			@Override
			public String getPassword() {
				return attr("webpassword");
			}
		};
	}

	@Override
	public int compareTo(Device other) {
		return id.compareTo(other.id);
	}
}
