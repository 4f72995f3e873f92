package ui;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.ftdichip.ftd2xx.FlowControl;
import com.ftdichip.ftd2xx.Port;
import com.ftdichip.ftd2xx.Service;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class TestUSBAction extends AbstractAction{
	
	private final Component parent;

	public TestUSBAction(Component parent, String label) {
		putValue(NAME, label);
		this.parent = parent;
	}

	/**
	 * Runs the test on a background thread and reports the result.
	 */
	public void actionPerformed(ActionEvent ev) {
		// Device I/O and the 100 ms wait run off the event thread. Results come back through
		// showMessage.
		new Thread(new Runnable() {
			public void run() {
				try {
					showMessage(test() + " was successfully tested.");
				} catch (UnsatisfiedLinkError ule) {
					ule.printStackTrace();
					// A link error means the native driver library was not loaded, so the message
					// shows where it was searched for.
					showMessage(ule.getMessage() + "\n" +
						System.getProperty("java.library.path") + "\n" +
						". = " + System.getProperty("user.dir"));
				} catch (FTD2xxException e) {
					e.printStackTrace();
					showMessage("FTD2xx exception: " + e.getMessage());
				} catch (Throwable t) {
					t.printStackTrace();
					showMessage(t.getMessage());
				}
			}
		}).start();
	}
	
	/**
	 * Test the USB device.
	 * 
	 * If there are two or more devices connected, transmit on one and verify on the other (loopback test).
	 * Otherwise, just transmit on one device.
	 * 
	 * @return product description of the transmitting device
	 * @throws Exception
	 */
	String test() throws Exception {
		Device send = null;
		Device recv = null;
		
		// The first listed device transmits and the last one receives. With three or more devices,
		// the middle ones are unused.
		for(Device device : Service.listDevices()) {
			if(send == null) {
				send = device;
			} else {
				recv = device;
			}
		}
		
		if(send==null) 
			throw new Exception("No FTDI devices found.");
		
		try {
			// init one
			send.open();
			Port port = send.getPort();
			// Both ends use 115200 baud with no flow control, and they must match for the loopback
			// to work.
			port.setBaudRate(115200);
			port.setFlowControl(FlowControl.NONE);
			PrintWriter p = new PrintWriter(send.getOutputStream());

			//init other
			BufferedReader r = null;
			if(recv!=null) {
				// open second device
				System.out.println("Trying loopback test...");
				recv.open();
				port = recv.getPort();
				port.setBaudRate(115200);
				port.setFlowControl(FlowControl.NONE);
				r = new BufferedReader(new InputStreamReader(recv.getInputStream()));
			}
			
			// send a test line
			String data = "Hello, World!";
			p.print(data + "\r\n");
			p.flush();
			
			// receive the line
			if(r!=null) {
				// Waits only once for 100 ms. If no data has arrived by then, the test fails.
				if(!r.ready()) try { Thread.sleep(100); } catch (InterruptedException e) { }
				if(!r.ready()) throw new Exception("Loopback failed!");
				String rcvd = r.readLine();
				// readLine strips the \r\n, so the bare string is what gets compared.
				if(!rcvd.equals(data)) throw new Exception("Loopback failed with: " + rcvd);
			}
		} finally {
			// close the device(s)
			send.close();
			if(recv!=null) recv.close();
		}
		return send.getDeviceDescriptor().getProductDescription();
	}
	
	/**
	 * Show a message on the swing thread.
	 * 
	 * @param message will be shown in a message dialog
	 */
	void showMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message);
			}
		});
	}
}
