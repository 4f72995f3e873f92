/*
 * Lists subject records through an inherited Hibernate query model, rebuilding one
 * DetachedCriteria from the current search filter and sort order whenever either changes. sort and
 * setSearchTerm each update their own field and then call the private setCriteria, which combines
 * both, so a new search keeps the current sort and a new sort keeps the current search. At
 * construction the model registers with the SubjectTestModel singleton; it calls the inherited
 * updateList when subjects change and ignores session changes.
 */
package ui;

import data.SessionInfo;
import data.SubjectInfo;

import java.util.Calendar;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

import util.DateParser;

@SuppressWarnings("serial")
public class SubjectListModel extends HibernateQueryListModel implements
  SubjectTestListener {

  public SubjectListModel() {
    SubjectTestModel.getInstance().addListener(this);
  }

  private Criterion criteria;
  private String sortProperty;
  private boolean reverse;

  private void setCriteria() {
    DetachedCriteria c = DetachedCriteria.forClass(SubjectInfo.class);
    if (criteria != null)
      c.add(criteria);
    if (reverse)
      c.addOrder(Order.desc(sortProperty));
    else
      c.addOrder(Order.asc(sortProperty));
    setCriteria(c);
  }

  public void sort(String property) {
    // Sorting by the same property twice flips between ascending and descending, while any new
    // property starts ascending.
    if (property.equals(sortProperty))
      reverse = !reverse;
    else
      reverse = false;
    sortProperty = property;
    setCriteria();
  }

  public void setSearchTerm(String term) {
    criteria = createCriteria(term);
    setCriteria();
  }

  private static Criterion createCriteria(String term) {
    // A null or blank term adds no restriction, so setCriteria leaves the subject query
    // unfiltered.
    if (term == null)
      return null;

    term = term.trim();
    if (term.length() == 0)
      return null;

    Calendar date = DateParser.parse(term);
    // A term that parses as a date matches subjects born on that date, or subjects with a session
    // dated from that date through one day later, both bounds inclusive.
    if (date != null) {
      Calendar end = (Calendar) date.clone();
      end.add(Calendar.DAY_OF_MONTH, 1);
      DetachedCriteria s = DetachedCriteria.forClass(SessionInfo.class)
        .setProjection(Projections.property("subject"))
        .add(Restrictions.between("date", date, end));
      return Restrictions.disjunction()
        .add(Restrictions.eq("birthDate", date))
        .add(Subqueries.propertyIn("subjectid", s));
    }

    Junction or = Restrictions.disjunction()
      .add(Restrictions.ilike("lastName", term, MatchMode.ANYWHERE))
      .add(Restrictions.ilike("firstName", term, MatchMode.ANYWHERE))
      .add(Restrictions.ilike("middleName", term, MatchMode.ANYWHERE));
    // Only a term that parses as an integer also matches the subject ID; for "smith" the parse
    // fails, so only the three name fields, matched case-insensitively anywhere in the value, are
    // tried.
    try {
      or.add(Restrictions.eq("subject", Integer.parseInt(term)));
    } catch (NumberFormatException e) {
    }
    return or;
  }

  @Override
  public void fireSubjectsChanged() {
    updateList();
  }

  @Override
  public void fireTestsChanged(SubjectInfo subject) {
  }
}
