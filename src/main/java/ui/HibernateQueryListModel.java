package ui;

import com.jgoodies.binding.list.IndirectListModel;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;

/**
 * A ListModel backed by a hibernate query.
 */
public class HibernateQueryListModel extends IndirectListModel {

	private DetachedCriteria criteria;

	/**
	 * Setting the criteria runs the query at once; criteria must not be null.
	 */
	protected void setCriteria(DetachedCriteria criteria) {
		this.criteria = criteria;
		// rerun the query with the new criteria
		updateList();
	}

	protected void updateList() {
		setList(fetchList());
	}

	@SuppressWarnings("unchecked")
	@Transactional
	private List fetchList() {
		// Runs in a transaction from TransactionalAspect, so the query has an open session.
		Session session = TransactionalAspect.getCurrentSession();
		return criteria.getExecutableCriteria(session).list();
	}

}
