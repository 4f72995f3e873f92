package ui;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

@Aspect
public class TransactionalAspect {
	private static final TransactionalAspect instance = new TransactionalAspect();
	
	private SessionFactory sessions;
	/**
	 * Holds the transaction begun by the latest advised call. Commit and rollback act on this
	 * field.
	 */
	private Transaction tx;
		
	public void setSessionFactory(SessionFactory sessions) {
		this.sessions = sessions;
	}
	
	public static TransactionalAspect aspectOf() {
		return instance;
	}
	
	static final void setSessionFactoryBody(TransactionalAspect aspect, SessionFactory sessions) {
		aspect.sessions = sessions;
	}
		
	public static Session getCurrentSession() {
		// Uses the single aspect instance, so setSessionFactory must have been called first.
		return aspectOf().sessions.getCurrentSession();
	}
	
	@Pointcut(
		"execution(@ui.Transactional * *(..))"
	)void transaction() { } 
	
	@Before("transaction()")
	public void beforeTransaction() {
		tx = sessions.getCurrentSession().beginTransaction();
	}
	
	@AfterReturning("transaction()")
	public void afterReturningTransaction() {
		tx.commit();
	}
	
	/**
	 * Rolls back on any exception, and the exception still propagates to the caller.
	 */
	@AfterThrowing("transaction()")
	public void afterThrowingTransaction() {
		tx.rollback();
	}
}
