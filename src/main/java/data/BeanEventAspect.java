package data;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Makes the setters of every BoundBean fire a property change: the old value is read through the
 * getter, the setter runs, then the change is fired. TestInfo's setters already do this
 * themselves through findProperty and the bean's support.
 */
@Aspect
public class BeanEventAspect {
	/**
	 * AspectJ gets the one shared instance through aspectOf, so this aspect holds no state for any
	 * bean.
	 */
	private static final BeanEventAspect instance = new BeanEventAspect();

	public static BeanEventAspect aspectOf() {
		return instance;
	}

	/** The property whose setter the signature names, or null if none. */
	PropertyDescriptor findProperty(MethodSignature signature) {
		// Matches by setter name only. When introspection fails, no descriptor is found: the
		// setter still runs but no event fires.
		try {
			for (PropertyDescriptor d : Introspector.getBeanInfo(signature.getDeclaringType()).getPropertyDescriptors()) {
				Method setter = d.getWriteMethod();
				if (setter != null && setter.getName().equals(signature.getName()))
					return d;
			}
		} catch (IntrospectionException e) {
		}
		return null;
	}

	@Around(value = "execution(public void data.BoundBean+.set*(*)) && this(bean) && !within(data.TestInfo)", argNames = "bean")
	public Object fireChange(ProceedingJoinPoint joinPoint, BoundBean bean) throws Throwable {
		PropertyDescriptor descriptor = findProperty((MethodSignature) joinPoint.getSignature());
		Object oldValue = null;
		// The old value has to be read before proceed, since afterwards the getter would already
		// return the new one.
		if (descriptor != null && descriptor.getReadMethod() != null)
			oldValue = descriptor.getReadMethod().invoke(bean);
		Object result = joinPoint.proceed();
		// The new value is the argument as passed, not read back through the getter.
		// PropertyChangeSupport fires nothing when old and new are equal and not null.
		if (descriptor != null)
			bean.support().firePropertyChange(descriptor.getName(), oldValue, joinPoint.getArgs()[0]);
		return result;
	}
}
