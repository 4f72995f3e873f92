// Stand-in for the FTDI USB serial driver's Java binding (com.ftdichip.ftd2xx): lists the attached
// devices. The system property ftd2xx.devices gives how many are attached (0 by default); what is
// written to the first arrives at the last, as over a loopback cable between them.
package com.ftdichip.ftd2xx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class Service {
	public static Device[] listDevices() throws FTD2xxException {
		Device[] devices = new Device[Integer.getInteger("ftd2xx.devices", 0)];
		PipedInputStream cableEnd = new PipedInputStream(4096);
		PipedOutputStream cableStart;
		try {
			cableStart = new PipedOutputStream(cableEnd);
		} catch (IOException e) {
			throw new FTD2xxException(e.getMessage());
		}
		int last = devices.length - 1;
		for (int i = 0; i < devices.length; i++) {
			InputStream in = i == last ? cableEnd : InputStream.nullInputStream();
			OutputStream out = i == 0 ? cableStart : OutputStream.nullOutputStream();
			devices[i] = new Device("USB stand-in device " + (i + 1), in, out);
		}
		return devices;
	}
}
