/*
 * Calls the Test USB button's TestUSBAction directly under three values of the ftd2xx.devices
 * system property. No device must throw with the no-devices message; one or two devices must
 * return the first device's description.
 */
package ui;

import static org.junit.Assert.*;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Test;

public class TestUSBTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void noDeviceFailsOneDeviceTransmitsAndTwoPassTheLoopback() throws Exception {
		TestUSBAction action = (TestUSBAction) Program.find(Program.start(), AbstractButton.class, "Test USB").getAction();
		String devices = System.getProperty("ftd2xx.devices");
		try {
			System.setProperty("ftd2xx.devices", "0");
			try {
				action.test();
				fail("tested without a device");
			} catch (Exception e) {
				assertEquals("No FTDI devices found.", e.getMessage());
			}
			System.setProperty("ftd2xx.devices", "1");
			assertEquals("USB stand-in device 1", action.test());
			System.setProperty("ftd2xx.devices", "2");
			assertEquals("USB stand-in device 1", action.test());
		} finally {
			// Puts back the earlier value, or removes the property if none was set.
			if (devices == null)
				System.clearProperty("ftd2xx.devices");
			else
				System.setProperty("ftd2xx.devices", devices);
		}
	}
}
