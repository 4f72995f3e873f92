/*
 * Builds the window for entering a new visual or auditory test for one subject. It collects the
 * date, time, tester, comments and medications, and keeps the timing settings in a separate
 * TestAdvancedFrame. The parent window is hidden while this frame is open: Prev shows it again and
 * Cancel disposes both. Next merges the date and time fields, builds a TestInfo from the form and
 * the advanced frame's fields, and saves it through a transactional method that assigns a session
 * number. On Windows it then opens a ServiceConnectFrame.
 */
package ui;

import data.Medication;
import data.Prefs;
import data.SubjectInfo;
import data.TestInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.hibernate.Query;
import org.hibernate.Session;

import util.DateParser;

@SuppressWarnings("serial")
public class TestEntryFrame extends JFrame{
	
	JTextField testDateText, testTimeText;
	JLabel ageLabel;
	JTextField testerText;
	JTextArea commentsArea;
	boolean isVisual;
	TestAdvancedFrame advanced;
	ArrayList<Medication> meds;
	SubjectInfo subjectInfo;
	
	/**
	 * Both formats use the default locale; the Next action parses the time field back with the
	 * same SHORT instance, which carries only hours and minutes.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateInstance();
	private static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	
	public TestEntryFrame(JFrame parent, SubjectInfo sub, boolean isVisual){
		super("New " + (isVisual ? "Visual" : "Auditory") + " T.O.V.A. Test");
		subjectInfo = sub;
		this.isVisual = isVisual;
		parent.setVisible(false);

		Box fields = Box.createVerticalBox();
		fields.setBorder(new EmptyBorder(6, 6, 6, 6));
		
		Date now = new Date();
		//Date/time text
		Box timeFields = new Box(BoxLayout.LINE_AXIS);
		timeFields.add(new JLabel("Test Date: "));
		testDateText = new JTextField(dateFormat.format(now));
		timeFields.add(testDateText);
		
		timeFields.add(new JLabel("  Test Time: "));
		testTimeText = new JTextField(timeFormat.format(now));
		timeFields.add(testTimeText);
		fields.add(timeFields);

		JPanel ageFields = new JPanel();
		ageFields.add(new JLabel("Subject's age at Session: "));
		// Starts with the subject's age from the no-argument getAge; the date field's verifier
		// replaces it with the age at whatever date is entered.
		ageLabel = new JLabel(SubjectInfo.ageString(sub.getAge()));
		ageFields.add(ageLabel);
		fields.add(ageFields);
		
		//validators
		testDateText.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent comp) {
				// An unparsable date blanks the age label, and returning false makes Swing keep
				// focus in the field until a parseable date is typed.
				GregorianCalendar date = DateParser.parse(testDateText.getText());
				showAgeAt(date);
				if(date != null) return true;
				else return false;
			}
		});
		
		//Tester
		JPanel testerFields = new JPanel();
		testerFields.add(new JLabel("Tester: "));
		testerText = new JTextField();
		Dimension dim = testerText.getPreferredSize();
		// Widens the empty field's preferred size by 200 pixels so names fit.
		dim.width += 200;
		testerText.setPreferredSize(dim);
		testerFields.add(testerText);
		fields.add(testerFields);

		// The same list object is handed to MedicationPanel and later to setMedications, so the
		// saved test gets whatever the list holds when Next is pressed.
		meds = new ArrayList<Medication>();
		MedicationPanel medicationPanel = new MedicationPanel(meds);
		
		//Comments area
		JPanel commentPanel = new JPanel(new BorderLayout(5,5));
		commentPanel.setBorder(new EmptyBorder(6,6,6,6));
		commentPanel.add(new JLabel("Comments:"), BorderLayout.NORTH);
		commentsArea = new JTextArea("");
		JScrollPane scrollpane = new JScrollPane(commentsArea);
		commentPanel.add(scrollpane, BorderLayout.CENTER);
		commentsArea.setSize(new Dimension(500, 300));
		
		//Buttons
		JPanel buttons = new JPanel();
		Action prev = new AbstractAction("<<Prev"){
			public void actionPerformed(ActionEvent e){
				parent.setVisible(true);
				dispose();
			}
		};
		buttons.add(new JButton(prev));
		
		Action next = new EnterTestModeAction("Next>>");
		buttons.add(new JButton(next));
		
		Action showAdvanced = new AbstractAction("Advanced"){
			public void actionPerformed(ActionEvent e){
				advanced.setVisible(true);
			}
		};
		buttons.add(new JButton(showAdvanced));
		
		Action cancel = new AbstractAction("Cancel"){
			public void actionPerformed(ActionEvent e){
				parent.dispose();
				dispose();
			}
		};
		buttons.add(new JButton(cancel));
		
		JPanel footer = new JPanel(new BorderLayout(5,5));
		footer.add(medicationPanel, BorderLayout.NORTH);
		footer.add(buttons, BorderLayout.SOUTH);
		
		setLayout(new BorderLayout(5,5));
		add(fields, BorderLayout.NORTH);
		add(commentPanel, BorderLayout.CENTER);
		add(footer, BorderLayout.SOUTH);
		
		// Created after the layout is built, with a starting format chosen from the subject's age;
		// Next reads its format, isi, onTime and offTime fields.
		advanced = new TestAdvancedFrame(isVisual, chooseFormat(sub));
		
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}	
	
	private void showAgeAt(Calendar date){
		if(date == null) ageLabel.setText("");
		else ageLabel.setText(SubjectInfo.ageString(subjectInfo.getAge(date)));
	}

	static void addLabel(JComponent c, String label, final String value){
		c.add(new JLabel(label + ":", SwingConstants.TRAILING));
		c.add(new JLabel(value));
	}
	
	class EnterTestModeAction extends AbstractAction{
		
		public EnterTestModeAction(String label){
			super(label);
		}

		/**
		 * Steps run in order: read prefs, build the date, save, then start the platform step. A
		 * failure in parsing or saving prints to stderr and returns, leaving the frame open with
		 * nothing saved.
		 */
		public void actionPerformed(ActionEvent e) {

			final Prefs prefs = Prefs.getPrefs();
			String serial = prefs.getSerial();
			String version = prefs.getVersion();
			
			Calendar testDate;
			//Combine the entered date with the entered time of day
			try{
				testDate = DateParser.parse(testDateText.getText());
				Date timeOfDay;
				// A bad time string throws ParseException, which the catch below handles. In a
				// US-English locale, "2:30 PM" sets HOUR_OF_DAY 14 and MINUTE 30 on the parsed
				// date; seconds stay as DateParser left them.
				timeOfDay = timeFormat.parse(testTimeText.getText());
				if(timeOfDay != null){
					GregorianCalendar c = new GregorianCalendar();
					c.setTime(timeOfDay);
					testDate.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
					testDate.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
				}
			}
			catch(Exception e1){
				System.err.print("Date could not be parsed.");
				return;
			}
			
			String tester = testerText.getText();
			
			try{
				double heightInches = 0;
				double weightKilos = 0;
				TestInfo newTest = new TestInfo(subjectInfo, weightKilos, heightInches, 1, tester,
						testDate, serial, version, advanced.format, advanced.isi, 
						advanced.onTime, advanced.offTime, isVisual);
				newTest.setComments(commentsArea.getText());
				newTest.setMedications(meds);
				// save carries @Transactional, so TransactionalAspect commits its work or rolls it
				// back; any exception then lands in the catch below.
				this.save(newTest);
			}
			catch(Exception ex){
				System.err.print("Saving test caused error - " + ex.getMessage());
				return;
			}
			
			String sys = System.getProperty("os.name");
			if(sys.equals("Mac OS X")){
			}
			else if(sys.startsWith("Windows")){
				new ServiceConnectFrame("PREPARE", "Preparing for Test mode...");
			}
			else if(sys.equals("Linux")){
			}
		}
		
		/**
		 * Numbers the new test one past the highest session stored in any SessionInfo row, so a
		 * maximum of 41 gives 42. An empty table yields null, and TestInfo keeps whatever session
		 * it already had.
		 */
		@Transactional
		private void save(TestInfo testInfo){
			final Session session = TransactionalAspect.getCurrentSession();
			
			Query q = session.createQuery("select max(session) from SessionInfo");
			Integer maxSession = (Integer)q.uniqueResult();
			if(maxSession != null) testInfo.setSession(maxSession.intValue()+1);

			session.save(testInfo);
		}
	}
	
	/**
	 * Only ages from 4 up to but not including 6 get format 6, so 5.5 gives 6. Ages 3.9 and 6.0
	 * both give 1.
	 */
	private int chooseFormat(SubjectInfo sub){
		double age = sub.getAge();
		
		if(age >= 4 && age < 6){
			return 6;
		}
		else{
			return 1;
		}
	}
}
