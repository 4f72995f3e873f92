/*
 * Builds a window with a searchable subject table beside a table of the selected subject's
 * sessions. The SubjectListModel feeds a SelectionInList whose selection holder drives the session
 * list and whose index holder backs the subject table's selection model, so choosing a row reloads
 * the sessions. Double-clicking opens a subject or session view, and pressing Enter in the search
 * box passes its text to the subject list as a new filter.
 */
package ui;

import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.list.SelectionInList;

import data.SubjectInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SubjectsFrame extends JFrame {
  protected SelectionInList<SubjectInfo> subjectSelection;
  protected SessionListModel sessionList;
  protected JTable subjects;
  protected JTable tests;
  protected Action viewSubject;

  protected JSplitPane split;

  protected SubjectsFrame(String title) {
    super(title);
    // Closing disposes only this window.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    setLayout(new BorderLayout());
    final SubjectListModel subjectList = new SubjectListModel();
    subjectSelection = new SelectionInList<SubjectInfo>(subjectList);
    sessionList = new SessionListModel(subjectSelection.getSelectionHolder());
    tests = new JTable(new TestTableModel(sessionList).setColumnCount(4));
    subjects = new SortableJTable(new SubjectTableModel(subjectList));
    // Binds the JTable's single-row selection to the selection index, so table clicks and
    // selection changes made in code stay in step.
    subjects.setSelectionModel(new SingleListSelectionAdapter(
      subjectSelection.getSelectionIndexHolder()));
    split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
      makeTablePanel("Subjects", subjects),
      makeTablePanel("Sessions", tests));

    add(split, BorderLayout.CENTER);

    viewSubject = new AbstractAction("Show Subject") {
      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectInfo subject = subjectSelection.getSelection();
        // With no row selected the action does nothing.
        if (subject != null)
          new ViewSubjectFrame(subject);
      }
    };
    subjects.addMouseListener(new DoubleClickAdapter(viewSubject));
    tests.addMouseListener(new DoubleClickAdapter(
      new ViewSessionAction("Show Test", tests)));

    JPanel top = new JPanel(new BorderLayout());
    URL url = UI.class.getResource("tova_desktop_logo.png");
    top.add(new JLabel(new ImageIcon(url), SwingConstants.CENTER),
      BorderLayout.NORTH);
    JPanel search = new JPanel(new BorderLayout());
    search.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    search.add(new JLabel("Search: "), BorderLayout.WEST);
    final JTextField searchBox = new JTextField();
    searchBox.setBorder(BorderFactory.createLineBorder(Color.black));
    search.add(searchBox, BorderLayout.CENTER);
    top.add(search, BorderLayout.SOUTH);
    // A JTextField fires its action on Enter, so the list is filtered only then and not on each
    // keystroke.
    searchBox.setAction(new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        subjectList.setSearchTerm(searchBox.getText());
      }
    });
    add(top, BorderLayout.NORTH);
  }

  protected void trackSelectionEmpty(final SelectionInList<?> selection,
    final Action... actions)
  {
    selection.addPropertyChangeListener("selectionEmpty",
      new PropertyChangeListener() {
      {
        // Runs once at construction so the actions start enabled or disabled to match the current
        // selection; the null event is harmless because the handler reads only the selection.
        propertyChange(null);
      }

      @Override
      public void propertyChange(PropertyChangeEvent event) {
        boolean hasSelection = selection.hasSelection();
        for (Action action : actions)
          action.setEnabled(hasSelection);
      }
    });
  }

  private Component makeTablePanel(String label, JTable table) {
    JPanel panel = new JPanel(new BorderLayout());
    JLabel l = new JLabel(label, SwingConstants.CENTER);
    Font f = l.getFont();
    // The title label is drawn at one and a half times its default font size.
    l.setFont(f.deriveFont(f.getSize2D()*1.5f));
    panel.add(l, BorderLayout.NORTH);
    // Clicks select whole rows, and dragging a header cannot reorder the columns.
    table.setColumnSelectionAllowed(false);
    table.getTableHeader().setReorderingAllowed(false);
    panel.add(new JScrollPane(table));
    return panel;
  }
}
