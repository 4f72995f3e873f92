package data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A bean whose properties are bound: BeanEventAspect fires a change event from each of its
 * setters, through the support held here.
 */
public abstract class BoundBean {
	/**
	 * Transient and made on first use; every access goes through support(), never the field.
	 */
	private transient PropertyChangeSupport support;

	PropertyChangeSupport support() {
		if (support == null)
			support = new PropertyChangeSupport(this);
		return support;
	}

	/**
	 * Listeners added here hear the events BeanEventAspect fires from this bean's setters.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support().addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		support().addPropertyChangeListener(property, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support().removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		support().removePropertyChangeListener(property, listener);
	}
}
