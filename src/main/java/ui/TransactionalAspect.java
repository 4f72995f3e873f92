package ui;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.internal.AroundClosure;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

@Aspect
public class TransactionalAspect {
	private static final TransactionalAspect instance = new TransactionalAspect();
	
	private SessionFactory sessions;
	/**
	 * Holds the transaction begun by the outermost advised call of each thread. Commit and rollback
	 * act on the calling thread's one.
	 */
	private final ThreadLocal<Transaction> tx = new ThreadLocal<Transaction>();
	/**
	 * How many advised calls of each thread are running: one called inside another joins its
	 * transaction, which only the outermost begins and ends.
	 */
	private final ThreadLocal<Integer> depth = ThreadLocal.withInitial(() -> 0);
		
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
		depth.set(depth.get() + 1);
		if (depth.get() == 1)
			tx.set(sessions.getCurrentSession().beginTransaction());
	}
	
	/**
	 * Counts the call out only once it has committed: a commit that fails goes on to
	 * afterThrowingTransaction, which counts it out and rolls back.
	 */
	@AfterReturning("transaction()")
	public void afterReturningTransaction() {
		if (depth.get() == 1)
			tx.get().commit();
		depth.set(depth.get() - 1);
	}
	
	/**
	 * Rolls back on any exception that leaves the outermost call, and the exception still
	 * propagates to the caller.
	 */
	@AfterThrowing("transaction()")
	public void afterThrowingTransaction() {
		depth.set(depth.get() - 1);
		if (depth.get() == 0)
			tx.get().rollback();
	}

	public static class SetSessionFactoryClosure extends AroundClosure {
	
		public SetSessionFactoryClosure(Object[] state) {
			super(state);
		}
	
		/**
		 * Calls setSessionFactoryBody with args[0] as the aspect and args[1] as the factory, and
		 * always returns null.
		 */
		public Object run(Object[] args) {
			setSessionFactoryBody((TransactionalAspect) args[0], (SessionFactory) args[1]);
			return null;
		}
	}
}
