// Stand-in for the FTDI USB serial driver's Java binding (com.ftdichip.ftd2xx), which no registry
// serves: a failure of the driver or the device.
package com.ftdichip.ftd2xx;

@SuppressWarnings("serial")
public class FTD2xxException extends Exception {
	public FTD2xxException(String message) {
		super(message);
	}
}
