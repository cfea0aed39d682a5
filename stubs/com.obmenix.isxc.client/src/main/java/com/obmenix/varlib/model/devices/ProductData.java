package com.obmenix.varlib.model.devices;

/**
 * Stand-in for the client's product data of a device.
 */
public class ProductData {
	private final String modelNumber;

	public ProductData(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getModelNumber() {
		return modelNumber;
	}
}
