/*
 * Shows a generated report for one or more tests in a preview, with a toolbar and shortcut keys to
 * save it as PDF or RTF, print it, move between pages and zoom. The constructors pick the
 * template, initReportPanel builds the report and its preview, and the actions and zoom combo then
 * read those two fields each time they run. Every zoom path ends in setScale: the combo, the
 * shortcut keys and scaleToFit. setScale clamps the factor and keeps the combo text and the
 * preview in step. refresh swaps in a newly built preview for a single test.
 */
package ui;

import data.TestInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.xml.transform.TransformerConfigurationException;

import org.apache.fop.apps.FOPException;
import org.apache.fop.render.awt.viewer.PreviewPanel;
import org.hibernate.LockMode;
import org.hibernate.Session;

import reports.TovaPDFReport;

public class ReportPanel extends JPanel {
	private TovaPDFReport report;
	private PreviewPanel previewPanel;
	private final JComboBox scaleCombo;
	/**
	 * Current zoom factor; 1 matches the "100%" entry the combo starts on.
	 */
	private double scale = 1;
	/**
	 * Each zoom key multiplies or divides the scale by the fourth root of 2, about 1.189, so four
	 * presses double or halve it: 1.0, 1.189, 1.414, 1.682, 2.0.
	 */
	private final static double scaleStep =
		Math.pow(2, 1d/4);

	/**
	 * A single test is shown with the report.xsl template.
	 */
	public ReportPanel(final TestInfo test) {
		this(Arrays.asList(test),"report.xsl");
	}
	
	/**
	 * A collection of tests is shown with the compare.xsl template.
	 */
	public ReportPanel(Collection<TestInfo> tests) {
		this(tests,"compare.xsl");
	}
	
	/**
	 * The preview panel is built first because the toolbar actions and the zoom combo read report
	 * and previewPanel when they run.
	 */
	private ReportPanel(final Collection<TestInfo> tests, String template) {
		initReportPanel(tests, template);
		JToolBar toolBar = new JToolBar();

		toolBar.setFloatable(false);

		// Buttons for the toolbar
		AbstractAction saveAction=new FileAction(
				"Save",new FileHandler() {
					public void handleFiles(File[] files) {
						for (File file : files) handleFile(file);
					}
					
					@Transactional
					private void handleFile(File outfile) {
			    		Session session = TransactionalAspect
			    			.getCurrentSession();
						boolean pdf=true;
						// Only a name ending in ".rtf", regardless of letter case, gives RTF;
						// every other name, including one with no extension, gives PDF.
						String name = outfile.getName().toLowerCase();
						if (name.endsWith(".rtf")) pdf = false;
						// Each test is locked in the current session with LockMode.READ before the
						// report reads it.
						for (TestInfo test : tests)
							session.lock(test,LockMode.READ);
						try (OutputStream out= new BufferedOutputStream(
								new FileOutputStream(outfile))) {

						    if(pdf) 
						    	report.generatePDF(tests, out);
						    else 
						    	report.generateRTF(tests, out);
						} catch(Exception e) {
							// Failures are rethrown unchecked so the caller sees the write error;
							// the stream is closed on this path too.
							throw new RuntimeException(e);
						}
					}
				});
		AbstractAction printAction = new AbstractAction("Print") {
			public void actionPerformed(ActionEvent ae) {
				PrinterJob pj = PrinterJob.getPrinterJob();
				// The printer job takes its pages straight from the report, and printing runs only
				// if the user confirms the print dialog.
				pj.setPageable(report.getPageable());
				if (pj.printDialog()) {
					try {
						pj.print();
					} catch (PrinterException e) {
						JOptionPane.showMessageDialog(ReportPanel.this, "Printing failed: "
								+ e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
		AbstractAction startAction = new AbstractAction("|<") {
			public void actionPerformed(ActionEvent e) {
				previewPanel.setPage(0);
			}
		};
		AbstractAction prevAction = new AbstractAction("<") {
			public void actionPerformed(ActionEvent e) {
				int i = previewPanel.getPage();
				// Stops at the first page, index 0.
				if (i > 0) previewPanel.setPage(i-1);
			}
		};
		AbstractAction nextAction = new AbstractAction(">") {
			public void actionPerformed(ActionEvent e) {
				int i = previewPanel.getPage();
				// Pages are counted from 0, so with 3 pages the last index is 2; on page 2 the
				// test 3 < 3 fails and nothing moves.
				if (i+1 < report.getNumberOfPages()) previewPanel.setPage(i+1);
			}
		};
		AbstractAction endAction = new AbstractAction(">|") {
			public void actionPerformed(ActionEvent e) {
				// Jumps to the last index, the page count minus one.
				previewPanel.setPage(report.getNumberOfPages()-1);
			}
		};
		String hundred = "100%";
		String[] scales = new String[] {"Fit to Window", "Fit to Width",
				"25%", "50%", "75%", hundred, "150%", "200%", "300%"}; 
		scaleCombo = new JComboBox(scales);
		Dimension d = scaleCombo.getPreferredSize();
		// A fixed width of 120 pixels, also set as the maximum so the toolbar does not stretch the
		// combo.
		d.width = 120;
		scaleCombo.setPreferredSize(d);
		scaleCombo.setMaximumSize(d);
		scaleCombo.setSelectedItem(hundred);
		// Editable so the user can type a zoom such as "80" or "80%".
		scaleCombo.setEditable(true);
		scaleCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The first two entries compute a fit scale; every other entry, including
					// typed text whose index is -1, is parsed as a percent. Example: "150%" loses
					// its "%" and gives 150, so the scale becomes 1.5; a typed "400" lies outside
					// 25 to 300 and is ignored rather than clamped.
					switch (scaleCombo.getSelectedIndex()) {
					case 0:
						setScale(previewPanel.getScaleToFitWindow());
						break;
					case 1:
						setScale(previewPanel.getScaleToFitWidth());
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					default:
						String item = (String)scaleCombo.getSelectedItem();
						int i = item.indexOf('%');
						if (i >= 0) item = item.substring(0, i);
						final double percent = Double.parseDouble(item);
						if (percent >= 25 && percent <= 300)
							setScale(percent / 100);
					}
				} catch (FOPException ex) { ex.printStackTrace(); }
				catch (NumberFormatException ex) { /* not a percent: ignored, as values out of range are */ }
			}
		});

		// Populate toolbar
		toolBar.add(new JButton(saveAction));
		toolBar.add(new JButton(printAction));
		toolBar.addSeparator();
		toolBar.add(new JButton(startAction));
		toolBar.add(new JButton(prevAction));
		toolBar.add(new JButton(nextAction));
		toolBar.add(new JButton(endAction));
		toolBar.addSeparator(new Dimension(20,0));
		toolBar.add(new JLabel("Zoom "));
		toolBar.add(scaleCombo);
		
		// Shortcut keys
		final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		// Bindings in the WHEN_IN_FOCUSED_WINDOW map fire whenever the panel's window has focus,
		// not only when the panel itself does.
		InputMap imap = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap amap = this.getActionMap();
		String name;
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S,mask),name="save");
		amap.put(name, saveAction);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P,mask),name="print");
		amap.put(name, printAction);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0),name="start");
		amap.put(name, startAction);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,0),name="prev");
		amap.put(name, prevAction);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,0),name="next");
		amap.put(name, nextAction);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END,0),name="end");
		amap.put(name, endAction);
		// VK_PLUS is bound alongside VK_EQUALS under the same "zoomin" action, so either key
		// with the menu modifier zooms in.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,mask),name="zoomin");
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,mask),name);	
		amap.put(name, new AbstractAction("Zoom In") {
			public void actionPerformed(ActionEvent e) {
				setScale(scale * scaleStep);
			}
		});
		// Zooming out divides by the same step, so a zoom in followed by a zoom out returns to the
		// same scale unless the clamp in setScale cut in.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,mask),name="zoomout");
		amap.put(name, new AbstractAction("Zoom In") {
			public void actionPerformed(ActionEvent e) {
				setScale(scale / scaleStep);
			}
		});
		
		this.setLayout(new BorderLayout());

		this.add(previewPanel, BorderLayout.CENTER);
		this.add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Builds the report from the named template and then its preview for the given tests, storing
	 * both in the fields that the actions read.
	 */
	private void initReportPanel(
			final Collection<TestInfo> tests, String template) {
		// If the transform setup or the preview fails, the failure is rethrown unchecked, so no
		// panel is built without a report.
		try {
					//create the report
					report = new TovaPDFReport(template);
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		}
		try {
			previewPanel = report.previewPanel(tests);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void refresh(final TestInfo test) {
		this.remove(previewPanel);
		// The rebuilt preview always uses report.xsl and holds only the given test.
		initReportPanel(Arrays.asList(test), "report.xsl");
		this.add(previewPanel,BorderLayout.CENTER);
	}
	

	@SuppressWarnings("boxing")
	public void scaleToFit() {
		try {
			setScale(previewPanel.getScaleToFitWindow());
		} catch (FOPException ex) { /* ignore */ }
	}

	@BoundSetter
	@SuppressWarnings("boxing")
	public void setScale(double newScale) {
		// Clamps to 0.25 to 3.00 whatever the caller passes. Example: 1.189 stays and the combo
		// shows "118%" because the percent is truncated, not rounded; 4.0 becomes 3.0 and shows
		// "300%".
		scale = Math.max(0.25, Math.min(3.00, newScale));
		scaleCombo.setSelectedItem(((int)(scale * 100))+"%");
		previewPanel.setScaleFactor(scale);
	}
}
