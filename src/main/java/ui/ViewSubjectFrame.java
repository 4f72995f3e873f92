/*
 * Window for creating a subject, or for viewing and editing one, with its tests. Given null, it
 * makes a SubjectInfo numbered one past the highest stored id and shows only the fields and bottom
 * buttons. Given a subject, it also adds a delete button and a test table with View, Delete and
 * Compare. Standard fields go through buffered PresentationModel values, so the bean changes only
 * when validateAndSave commits them. Custom fields are plain text fields copied into the subject
 * at save time, and both OK and New Test save first.
 */
package ui;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import data.CustomFieldManager;
import data.FieldDef;
import data.SubjectInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;

public class ViewSubjectFrame extends JFrame {
	private final SubjectInfo info;

	/**
	 * True for an existing subject and false for a new one. It decides whether custom values are
	 * loaded, whether the delete button and test table appear, and where New Test goes.
	 */
	private boolean edit = true;

	private final PresentationModel<SubjectInfo> subjectModel;

	/**
	 * Text fields keyed by custom field name. The constructor fills it and validateAndSave reads
	 * it.
	 */
	Map<String, JTextField> custom = new HashMap<String, JTextField>();

	public ViewSubjectFrame() {
		this(null);
	}

	public ViewSubjectFrame(SubjectInfo info) {
		super(info != null ? "View Subject" : "New Subject");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// edit must be false before getCustomFields runs, so a new, unsaved subject is never
		// locked into a session.
		if (info == null) {
			info = new SubjectInfo();
			info.setSubject(nextSubject());
			edit = false;
		}
		this.info = info;
		subjectModel = new PresentationModel<SubjectInfo>(info);

		setLayout(new BorderLayout());
		{
			JPanel top = new JPanel(new BorderLayout());
			top.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

			URL url = UI.class.getResource("tova_desktop_logo.png");
			top.add(new JLabel(new ImageIcon(url), SwingConstants.CENTER),
					BorderLayout.NORTH);

			JPanel fields = new LabelledPanel();
			// Buffered models hold typed values apart from the bean until triggerCommit in
			// validateAndSave.
			fields.add("Subject Id:", BasicComponentFactory
					.createIntegerField(subjectModel
							.getBufferedModel("subject")));
			fields.add("Name:", BasicComponentFactory
					.createTextField(subjectModel
							.getBufferedModel("name")));
			{
				Box dob = Box.createHorizontalBox();
				ValueModel birthDateModel = subjectModel
						.getBufferedModel("birthDate");
				// The date field and the age label both read the same buffered birthDate model,
				// each through its own converter.
				dob.add(BasicComponentFactory
						.createDateField(new CalendarConverter(birthDateModel)));
				dob.add(BasicComponentFactory.createLabel(new AgeConverter(
						birthDateModel)));
				fields.add("Birthdate:", dob);
			}
			{
				JPanel g = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
				ValueModel genderModel = subjectModel
						.getBufferedModel("male");
				// Both radio buttons write the same "male" model: TRUE selects Male and FALSE
				// selects Female.
				g.add(BasicComponentFactory.createRadioButton(genderModel,
						Boolean.TRUE, "Male"));
				g.add(BasicComponentFactory.createRadioButton(genderModel,
						Boolean.FALSE, "Female"));
				fields.add("Gender:", g);
			}
			{
				CustomFieldManager mgr = new CustomFieldManager();
				Map<String, String> values = getCustomFields();
				// There is one text field per defined custom field. A field with no stored value
				// starts empty.
				for (String customField : mgr.fieldNames()) {
					String value = values.get(customField);
					JTextField customText = new JTextField(value);
					custom.put(customField, customText);
					fields.add(customField + ":", customText);
				}
			}
			top.add(fields, BorderLayout.CENTER);
			if (edit) {
				JPanel right = new JPanel();
				DeleteSubjectAction deleteSubject = new DeleteSubjectAction();
				deleteSubject.setEnabled(edit);
				right.add(new JButton(deleteSubject));
				top.add(right, BorderLayout.EAST);
			}
			add(top, BorderLayout.NORTH);
		}
		// Saves the subject before handing it to the new test
		final Action newTest = new NewTestAction(new AbstractValueModel() {
			// NewTestAction only ever gets a stored subject, because every read saves first.
			// setValue is ignored, so nothing can swap the subject.
			public Object getValue() {
				validateAndSave();
				return ViewSubjectFrame.this.info;
			}

			public void setValue(final Object object) {
			}
		});

		if (edit) {
			// The session list follows the presentation model's bean channel, so the table tracks
			// this frame's subject.
			SessionListModel sessionList = new SessionListModel(
					subjectModel.getBeanChannel());
			final TestTableModel testModel = new TestTableModel(sessionList);
			final JTable tests = new JTable(testModel);
			tests.getTableHeader().setReorderingAllowed(false);
			{
				JPanel center = new JPanel(new BorderLayout());
				center.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
				center.add(new JLabel("Test Information"),
						BorderLayout.NORTH);
				center.add(new JScrollPane(tests), BorderLayout.CENTER);
				add(center, BorderLayout.CENTER);
			}
			{
				Box buttons = Box.createVerticalBox();

				buttons.add(new JButton(newTest));

				final Action view = new ViewSessionAction("View", tests);
				// A double-click runs the same View action as the button.
				tests.addMouseListener(new DoubleClickAdapter(view));
				buttons.add(new JButton(view));

				final Action deleteTest = new DeleteSessionAction("Delete",
						tests);
				buttons.add(new JButton(deleteTest));

				final Action compare = new CompareSessionAction("Compare",
						tests);
				buttons.add(new JButton(compare));

				add(buttons, BorderLayout.EAST);

				tests.getSelectionModel().addListSelectionListener(
						new ListSelectionListener() {
							{
								// Runs once at registration so the buttons start disabled while
								// nothing is selected. null is fine because the event is never
								// read.
								valueChanged(null);
							}

							public void valueChanged(final ListSelectionEvent e) {
								int num_selected = tests.getSelectedRowCount();
								// View needs exactly one row, Delete at least one, and Compare at
								// least two.
								view.setEnabled(num_selected == 1);
								deleteTest.setEnabled(num_selected > 0);
								compare.setEnabled(num_selected > 1);
							}
						});
			}
		}
		{
			JPanel bottom = new JPanel();
			// A new subject has no button column, so New Test goes in the bottom row.
			if (!edit)
				bottom.add(new JButton(newTest));
			bottom.add(new JButton(new OkAction()));
			bottom.add(new JButton(new DisposeAction(this, "Cancel")));
			add(bottom, BorderLayout.SOUTH);
		}
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void dispose() {
		// Releases the model's hold on the subject bean. Closing without OK leaves buffered edits
		// uncommitted, so they are discarded.
		subjectModel.release();
		super.dispose();
	}

	/**
	 * For an existing subject, this reattaches it to the current session with a READ lock so its
	 * custom field map can be read here. It turns FieldDef keys into names. A new subject gives an
	 * empty map.
	 */
	@Transactional
	private Map<String, String> getCustomFields() {
		Map<String, String> values = new HashMap<String, String>();
		if (edit) {
			Session session = TransactionalAspect.getCurrentSession();
			session.lock(info, LockMode.READ);
			for (Map.Entry<FieldDef, String> entry : info.getCustomFields()
					.entrySet()) {
				String name = entry.getKey().getName();
				String value = entry.getValue();
				values.put(name, value);
			}
		}
		return values;
	}

	class DeleteSubjectAction extends AbstractAction {
		DeleteSubjectAction() {
			super("Delete");
		}

		public void actionPerformed(ActionEvent e) {
			// The frame closes only when confirm returns true; otherwise it stays open.
			if (DeleteSubjectInfo.confirm(info))
				ViewSubjectFrame.this.dispose();
		}
	}

	class OkAction extends AbstractAction {
		OkAction() {
			super("OK");
		}

		public void actionPerformed(ActionEvent e) {
			validateAndSave();
			ViewSubjectFrame.this.dispose();
		}
	}

	private void validateAndSave() {
		// Commits the buffered fields into the bean before the custom map is rebuilt and saved.
		subjectModel.triggerCommit();
		CustomFieldManager mgr = new CustomFieldManager();
		Map<FieldDef, String> map = new HashMap<FieldDef, String>();
		for (String customField : custom.keySet()) {
			String newValue = custom.get(customField).getText().trim();
			// Blank or whitespace-only entries are left out, and the whole map is replaced, so
			// clearing a field removes its stored value.
			if (newValue.length() > 0) {
				map.put(mgr.getFieldDef(customField), newValue);
			}
		}
		info.setCustomFields(map);
		save(info);
	}

	@Transactional
	private void save(SubjectInfo subject) {
		Session session = TransactionalAspect.getCurrentSession();
		// Inserts a new subject, or updates one already stored (also after New Session saved it).
		session.saveOrUpdate(subject);
	}
	
	/**
	 * Returns one more than the highest stored subject id, or 1 when none is stored: a maximum of
	 * 41 gives 42.
	 */
	@Transactional
	private int nextSubject() {
		Session session = TransactionalAspect.getCurrentSession();
		Query query = session.createQuery("select max(o.subject) from data.SubjectInfo o");
		Integer maxSubject = (Integer) query.uniqueResult();
		int i;
		if (maxSubject == null) {
			i = 1;
		} else {
			i = maxSubject.intValue() + 1;
		}
		return i;
	}
}
