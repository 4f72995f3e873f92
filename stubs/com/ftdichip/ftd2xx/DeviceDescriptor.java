// Stand-in for the FTDI USB serial driver's Java binding (com.ftdichip.ftd2xx): what a device
// says about itself.
package com.ftdichip.ftd2xx;

public class DeviceDescriptor {
	private final String productDescription;

	DeviceDescriptor(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductDescription() {
		return productDescription;
	}
}
