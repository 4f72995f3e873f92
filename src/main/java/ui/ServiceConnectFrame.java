package ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class ServiceConnectFrame extends JFrame {
	
	private String response;
	public String command;
	Thread myThread;
	
	public ServiceConnectFrame(String command, String msg) {
		super("Service Connect");
		
		this.command = command;
		
		// The command runs on its own thread; response stays null until it finishes.
		myThread = new Thread(new ServiceConnect());

		this.setPreferredSize(new Dimension(300, 100));
		this.setLayout(new BorderLayout());
		
		JLabel status = new JLabel(msg,JLabel.CENTER);
		this.add(status, BorderLayout.CENTER);
		
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		// Started once the frame shows, so that a quick reply does not close it before it opens.
		myThread.start();
	}
	
	public String getResponse() {
		return this.response;
	}
	
	public class ServiceConnect implements Runnable {
	
		public void run() {
			util.ServiceConnect c = new util.ServiceConnect();
			// This runs off the event thread and closes the window itself once the reply arrives.
			response = c.SendCommand(command);
			
			// close this window
			dispose();
		}
	}
}
