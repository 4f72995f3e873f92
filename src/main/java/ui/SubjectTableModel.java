/*
 * Presents the subject list as a JTable model whose visible columns follow the user's subjectUI
 * preference, which can hide the ID column, the three name columns, or both. Each visible index is
 * translated to a fixed position in columnNames before a column is named, read or sorted, and
 * sorting is passed on to the SubjectListModel as a property name. A preference change replaces
 * showPref and fires a structure change so the table rebuilds its columns.
 */
package ui;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import data.Prefs;
import data.Prefs.SubjectShow;
import data.SubjectInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;

public class SubjectTableModel extends AbstractTableAdapter
  implements SortableTableModel {

  protected static final String[] columnNames = {
    "Subject ID",
    "Last",
    "First",
    "Middle",
    "Birthdate",
    "Age",
    "Gender"
  };

  protected static final DateFormat dateFmt
    = DateFormat.getDateInstance(DateFormat.SHORT);

  protected final SubjectListModel subjects;

  protected SubjectShow showPref = SubjectShow.NAME;

  public SubjectTableModel(SubjectListModel subjects) {
    super(subjects);
    this.subjects = subjects;

    Prefs prefs = Prefs.getPrefs();
    prefs.addPropertyChangeListener(
      "subjectUI", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        showPref = (SubjectShow)event.getNewValue();
        fireTableStructureChanged();
      }
    });
    showPref = prefs.getSubjectUI();
    // Starts sorted on visible column 1 when names are shown, otherwise on the first visible
    // column.
    sort(showPref.isShowName() ? 1 : 0);
  }

  @Override
  public int getColumnCount() {
    // All seven columns show by default; hiding the ID gives 6, hiding the names gives 4, and
    // hiding both gives 3.
    int count = columnNames.length;
    if (!showPref.isShowID())
      --count;
    if (!showPref.isShowName())
      count -= 3;
    return count;
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[logicalColumn(column)];
  }

  // Maps a visible column index to its index in columnNames,
  // skipping the ID and name columns when they are hidden.
  private int logicalColumn(int column) {
    if (!showPref.isShowID())
      ++column;
    // With both hidden, visible 0 becomes 1 and then 4 (Birthdate); only when the ID is shown does
    // column 0 escape the name shift, which keeps the ID at 0.
    if (!showPref.isShowName() && column > 0)
      column += 3;
    return column;
  }

  @Override
  public Object getValueAt(int row, int column) {
    SubjectInfo subject = (SubjectInfo)getRow(row);
    switch (logicalColumn(column)) {
      case 0:
        return subject.getSubject();
      case 1:
        return subject.getLastName();
      case 2:
        return subject.getFirstName();
      case 3:
        return subject.getMiddleName();
      case 4:
        return dateFmt.format(subject.getBirthDate().getTime());
      case 5:
        return SubjectInfo.ageString(subject.getAge());
      case 6:
        return subject.isMale() ? "Male" : "Female";
      default:
        return null;
    }
  }

  @Override
  public void sort(int columnUI) {
    switch (logicalColumn(columnUI)) {
    case 0: subjects.sort("subject"); break;
    case 1: subjects.sort("lastName"); break;
    case 2: subjects.sort("firstName"); break;
    case 3: subjects.sort("middleName"); break;
    // Age sorts by the birthDate property, just as Birthdate does.
    case 4: case 5: subjects.sort("birthDate"); break;
    case 6: subjects.sort("male"); break;
    }
  }
}
