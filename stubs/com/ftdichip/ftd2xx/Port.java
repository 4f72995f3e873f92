// Stand-in for the FTDI USB serial driver's Java binding (com.ftdichip.ftd2xx): a device's serial
// line settings. The stand-in has no line to set up, so the settings are accepted and ignored.
package com.ftdichip.ftd2xx;

public class Port {
	public void setBaudRate(int baudRate) throws FTD2xxException {
	}

	public void setFlowControl(FlowControl flowControl) throws FTD2xxException {
	}
}
