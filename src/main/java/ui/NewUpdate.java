package ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class NewUpdate extends JFrame {
	
	/** create a frame showing the results of the latest install, read from the
	 * install log in the temporary directory
	 * 
	 * @param parent
	 */
	public NewUpdate(JFrame parent) {
		super("Install results");
		
		String tempdir = System.getProperty("java.io.tmpdir");
		// Adds a separator unless the path already ends in a backslash; a path already ending in
		// '/' would get a second one.
		if (!tempdir.endsWith("\\")) tempdir += System.getProperty("file.separator");
		String text = null;
		
		try {
			// On any read failure the frame is left empty and never shown.
			text = ReadTextFile(tempdir + "Tova8Install.log");
		} catch(Exception e) {
			JOptionPane.showMessageDialog(parent, "Could not read '" + tempdir + "Tova8Install.log' - " + e.getMessage(),
					"Install Log read failed", JOptionPane.ERROR_MESSAGE);
			System.err.println("Could not read '" + tempdir + "Tova8Install.log' - " + e.getMessage());
			e.printStackTrace();
			return;
		}
		
		setPreferredSize(new Dimension(800,600));
		setLayout(new BorderLayout());
		// show only the latest install, or the whole log if no install start is found
		int start = text.lastIndexOf("### Started install at");
		JTextArea ta = new JTextArea(start >= 0 ? text.substring(start) : text, 50, 10);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setEditable(false);
		JScrollPane sp = new JScrollPane(ta);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		Border paneEdge = BorderFactory.createEmptyBorder(10,10,10,10);
		sp.setBorder(paneEdge);
		add(sp, BorderLayout.CENTER);
		add(new JButton(new DisposeAction(this, "OK")), BorderLayout.SOUTH);


		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Used to read in the text of a text file
	 * @param aFile
	 * @return the text of the file
	 * @throws IOException
	 */
	String ReadTextFile ( String aFile ) throws IOException
	{
	  try ( InputStream in = new BufferedInputStream ( new FileInputStream ( aFile ) ) ) {
	  // Chunks are decoded on their own with the default charset, so a multi-byte character split
	  // across a chunk edge can be garbled.
	  byte[] data = new byte[8192];
	  int n = 0;
	  String s = new String(); 
	  // read returns -1 at end of file; 0 is not expected for a non-empty buffer.
	  while ( ( n = in.read ( data ) ) > 0 ) {
	    s += new String (data, 0, n );
	  }
	 
	  return s;
	  }
	}
}
