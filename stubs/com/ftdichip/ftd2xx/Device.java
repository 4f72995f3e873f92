// Stand-in for the FTDI USB serial driver's Java binding (com.ftdichip.ftd2xx): one attached
// device, whose streams Service connects as a loopback cable would.
package com.ftdichip.ftd2xx;

import java.io.InputStream;
import java.io.OutputStream;

public class Device {
	private final DeviceDescriptor descriptor;
	private final InputStream in;
	private final OutputStream out;
	private boolean open;

	Device(String description, InputStream in, OutputStream out) {
		descriptor = new DeviceDescriptor(description);
		this.in = in;
		this.out = out;
	}

	public void open() throws FTD2xxException {
		if (open)
			throw new FTD2xxException("Device already open");
		open = true;
	}

	public void close() throws FTD2xxException {
		open = false;
	}

	public Port getPort() throws FTD2xxException {
		checkOpen();
		return new Port();
	}

	public InputStream getInputStream() throws FTD2xxException {
		checkOpen();
		return in;
	}

	public OutputStream getOutputStream() throws FTD2xxException {
		checkOpen();
		return out;
	}

	public DeviceDescriptor getDeviceDescriptor() {
		return descriptor;
	}

	private void checkOpen() throws FTD2xxException {
		if (!open)
			throw new FTD2xxException("Device not open");
	}
}
