/*
 * Opens a maximised window for one test with two tabs, a report and a table of its trials. A combo
 * box picks a block of trials. Its index is mapped through a number table to the block passed to
 * the raw data model. Format 6 tests offer only the halves and the whole test, while the others
 * also offer quarters.
 */
package ui;

import data.Prefs;
import data.TestInfo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Shows one test: its report, and its trials by block.
 */
public class ViewTestFrame extends JFrame {
	/** Block choices and their numbers in RawDataTableModel.setBlock, whole test first. */
	private static final String[] blockNames = { "Whole Test", "Quarter 1", "Quarter 2",
			"Quarter 3", "Quarter 4", "Half 1", "Half 2" };
	/**
	 * Index i of blockNames sends blocks[i]. Choosing "Quarter 1" (index 1) sends 0, and "Whole
	 * Test" sends 6.
	 */
	private static final int[] blocks = { 6, 0, 1, 2, 3, 4, 5 };
	private static final String[] blockNames6 = { "Whole Test", "Half 1", "Half 2" };
	private static final int[] blocks6 = { 2, 0, 1 };

	public ViewTestFrame(TestInfo test) {
		super("View Test");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		CompareSessionsFrame.loadTest(test);

		final RawDataTableModel rawData = new RawDataTableModel(test,
				Prefs.getPrefs().getAnticipatoryTime());
		// Names and numbers come from the same pair so that their indices line up. For format 6,
		// "Half 2" is index 2 and sends 1.
		final int[] numbers = test.getFormat() == 6 ? blocks6 : blocks;
		final JComboBox block = new JComboBox(test.getFormat() == 6 ? blockNames6 : blockNames);
		block.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rawData.setBlock(numbers[block.getSelectedIndex()]);
			}
		});
		JPanel trials = new JPanel(new BorderLayout());
		JPanel top = new JPanel();
		top.add(block);
		trials.add(top, BorderLayout.NORTH);
		trials.add(new JScrollPane(new JTable(rawData)), BorderLayout.CENTER);

		ReportPanel reportPanel = new ReportPanel(test);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Report", reportPanel);
		tabs.addTab("Trials", trials);
		add(tabs);

		pack();
		setExtendedState(getExtendedState() | Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);
		reportPanel.scaleToFit();
		setVisible(true);
	}
}
