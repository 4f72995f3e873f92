package ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Shows a file chooser with the action's name on its approve button and hands the chosen files to
 * a {@link FileHandler}.
 */
public class FileAction extends AbstractAction {
	private final FileHandler handler;
	private JFileChooser chooser;

	public FileAction(String name, FileHandler handler) {
		super(name);
		this.handler = handler;
	}

	/**
	 * Use a shared chooser, e.g. so that the last directory carries over; returns this.
	 */
	public FileAction setFileChooser(JFileChooser chooser) {
		this.chooser = chooser;
		return this;
	}

	public void actionPerformed(ActionEvent e) {
		// The chooser is made once and then kept, so its directory carries over between uses.
		if (chooser == null)
			chooser = new JFileChooser();
		// Centres on the button that fired the action; any other event source leaves the dialog
		// without a parent.
		Component parent = e.getSource() instanceof Component ? (Component) e.getSource() : null;
		// Setting the type clears the button text, so the name is set after it.
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setApproveButtonText((String) getValue(NAME));
		// Cancelling or closing the dialog leaves the handler uncalled.
		if (chooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION)
			return;
		handler.handleFiles(chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles()
				: new File[] { chooser.getSelectedFile() });
	}
}
