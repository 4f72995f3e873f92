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
	 * Holds the transaction begun by the latest advised call of each thread. Commit and rollback
	 * act on the calling thread's one.
	 */
	private final ThreadLocal<Transaction> tx = new ThreadLocal<Transaction>();
		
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
		tx.set(sessions.getCurrentSession().beginTransaction());
	}
	
	@AfterReturning("transaction()")
	public void afterReturningTransaction() {
		tx.get().commit();
	}
	
	/**
	 * Rolls back on any exception, and the exception still propagates to the caller.
	 */
	@AfterThrowing("transaction()")
	public void afterThrowingTransaction() {
		tx.get().rollback();
	}
}
