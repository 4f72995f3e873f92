/*
 * Opens a read-only window showing the HTML resource interventions.html, found next to this class.
 * If reading it fails, the pane shows the error text instead.
 */
package ui;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Shows the interventions document shipped beside this class.
 */
public class ViewInterventionsFrame extends JFrame {

	public ViewInterventionsFrame() {
		super("Interventions");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JEditorPane text = new JEditorPane();
		text.setEditable(false);
		try {
			text.setPage(ViewInterventionsFrame.class.getResource("interventions.html"));
		} catch (IOException e) {
			text.setText("The interventions document could not be read: " + e.getMessage());
		}
		JScrollPane scroll = new JScrollPane(text);
		// Sets a 600 by 400 viewport, and pack sizes the window from it.
		scroll.setPreferredSize(new Dimension(600, 400));
		add(scroll);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
