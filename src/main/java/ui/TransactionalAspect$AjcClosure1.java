package ui;

import org.aspectj.runtime.internal.AroundClosure;

public class TransactionalAspect$AjcClosure1 extends AroundClosure {
	
	public TransactionalAspect$AjcClosure1(Object[] state) {
		super(state);
	}
	
	/**
	 * Calls setSessionFactoryBody with args[0] as the aspect and args[1] as the factory, and
	 * always returns null.
	 */
	public Object run(Object[] args) {
		ui.TransactionalAspect.setSessionFactoryBody((ui.TransactionalAspect) args[0], (org.hibernate.SessionFactory) args[1]);
		return null;
	}
}
