/*
 * Callbacks for changes to subjects and for changes to the sessions of one subject.
 */
package ui;

import data.SubjectInfo;

public interface SubjectTestListener {
  public void fireSubjectsChanged();
  public void fireTestsChanged(SubjectInfo parent);
}
