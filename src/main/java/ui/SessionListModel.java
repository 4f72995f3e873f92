/*
 * Keeps the list's query tied to the current subject value: each change to the value model
 * rebuilds criteria for sessions with that subject, sorted by ascending date. Registered with the
 * SubjectTestModel singleton, it requeries when tests of the shown subject change or when any
 * subject changes.
 */
package ui;

import com.jgoodies.binding.value.ValueModel;

import data.SessionInfo;
import data.SubjectInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * A ListModel containing the list of {@link SessionInfo}s for a given
 * {@link SubjectInfo}. The SubjectInfo is represented as a {@link ValueModel}.
 */
public class SessionListModel extends HibernateQueryListModel implements
		SubjectTestListener {
	private final ValueModel subject;

	public SessionListModel(ValueModel subject) {
		this.subject = subject;
		subject.addValueChangeListener(new PropertyChangeListenerProxy("value",
					new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent ev) {
					setCriteria();
				}
			}));
		// Builds the first query from the value at construction, before any change event arrives.
		setCriteria();
		SubjectTestModel.getInstance().addListener(this);
	}

	private void setCriteria() {
		setCriteria(
				DetachedCriteria.forClass(SessionInfo.class)
				.add(Restrictions.eq("subject", subject.getValue()))
				.addOrder(Order.asc("date")));
	}

	public void fireTestsChanged(SubjectInfo subject) {
		// Compares with the value at call time; changes to other subjects' tests are ignored.
		if (subject.equals(this.subject.getValue())) updateList();
	}
	
	public void fireSubjectsChanged() {
		updateList();
	}
}
