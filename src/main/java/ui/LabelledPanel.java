package ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel of two columns: add(label, component) puts the label on the left and the component on
 * the right, one row each.
 */
public class LabelledPanel extends JPanel {
	private int rows;

	public LabelledPanel() {
		super(new GridBagLayout());
	}

	@Override
	public Component add(String label, Component component) {
		GridBagConstraints c = new GridBagConstraints();
		// Each call takes the next row, so rows appear in the order they are added.
		c.gridy = rows++;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.LINE_END;
		super.add(new JLabel(label), c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Only the component column takes extra width; labels keep their size and stay
		// right-aligned against it.
		c.weightx = 1;
		super.add(component, c);
		return component;
	}
}
