/*
 * Collects, over one Hibernate transaction, whether any subject entity was saved, flushed dirty or
 * deleted, and which subjects own changed sessions. After a commit it passes a snapshot to the
 * Swing event thread, which notifies the registered listeners, while work that was rolled back is
 * dropped. All tracking state lives in the single shared instance and is reset at the end of every
 * transaction.
 */
package ui;

import data.SessionInfo;
import data.SubjectInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

import org.hibernate.EmptyInterceptor;
import org.hibernate.Transaction;
import org.hibernate.type.Type;

/**
 * Hibernate interceptor that records saved, updated and deleted subjects and sessions and tells
 * listeners once the transaction commits.
 */
public class SubjectTestModel extends EmptyInterceptor {
  private static SubjectTestModel instance;
  private SubjectTestModel() {}
  public static synchronized SubjectTestModel getInstance() {
    if (instance == null)
      instance = new SubjectTestModel();
    return instance;
  }

  private final Set<SubjectInfo> updatedTests = new HashSet<SubjectInfo>();
  private boolean updatedSubjects;

  /**
   * Used as a weak set: values are null, and a listener that is no longer referenced elsewhere
   * drops out without removeListener.
   */
  private WeakHashMap<SubjectTestListener,Object> listeners
    = new WeakHashMap<SubjectTestListener,Object>();

  public void addListener(SubjectTestListener listener) {
    listeners.put(listener, null);
  }

  public void removeListener(SubjectTestListener listener) {
    listeners.remove(listener);
  }

  protected void fireSubjectsChanged() {
    for (SubjectTestListener l : listeners.keySet())
      l.fireSubjectsChanged();
  }

  protected void fireTestsChanged(SubjectInfo parent) {
    for (SubjectTestListener l : listeners.keySet())
      l.fireTestsChanged(parent);
  }

  @Override
  public void afterTransactionCompletion(Transaction tx) {
    if (tx.wasCommitted()) {
      // Copies are taken because the Runnable runs later, after the fields below have been reset
      // for the next transaction.
      final boolean updatedSubjects = this.updatedSubjects;
      final List<SubjectInfo> updatedTests
        = new ArrayList<SubjectInfo>(this.updatedTests);
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // A subject change sends only fireSubjectsChanged, which replaces the per-subject
          // session events.
          if (!updatedSubjects) {
            for (SubjectInfo parent : updatedTests)
              fireTestsChanged(parent);
          }
          else
            fireSubjectsChanged();
        }
      });
    }
    // The reset also runs after a rollback, so changes from an aborted transaction are never
    // reported.
    updatedSubjects = false;
    updatedTests.clear();
  }

  private void changed(Object entity) {
    if (entity instanceof SubjectInfo)
      updatedSubjects = true;
    else if (entity instanceof SessionInfo)
      updatedTests.add(((SessionInfo)entity).getSubject());
  }

  @Override
  public void onDelete(Object entity, Serializable id, Object[] state,
    String[] propertyNames, Type[] types)
  {
    changed(entity);
  }

  @Override
  public boolean onSave(Object entity, Serializable id, Object[] state,
    String[] propertyNames, Type[] types)
  {
    changed(entity);
    return super.onSave(entity, id, state, propertyNames, types);
  }

  @Override
  public boolean onFlushDirty(Object entity, Serializable id,
    Object[] currentState, Object[] previousState, String[] propertyNames,
    Type[] types)
  {
    changed(entity);
    // Returning false tells Hibernate that the entity state was not modified here.
    return false;
  }
}
