/*
 * Holds one typed option value and tells listeners registered under the subclass-supplied name
 * when it changes; setValue and listener registration both synchronize on the shared
 * PropertyChangeSupport.
 */
package de.daldavik.cafm.geom.oda.view.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Objects;

public abstract class AbstractOption<T> {
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private T value;

	public AbstractOption(T value) {
		this.value = value;
	}

	public void setValue(T newValue) {
		// Equal values, including two nulls, skip the lock and fire nothing, so repeated sets stay
		// silent.
		if (!Objects.equals(value, newValue)) {
			synchronized (propertyChangeSupport) {
				T oldValue = value;
				value = newValue;
				propertyChangeSupport.firePropertyChange(getName(), oldValue, newValue);
			}
		}
	}
	
	public T getValue() {
		return value;
	}
	
	public abstract String getName();

	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		synchronized (propertyChangeSupport) {
			// The identity check stops one listener instance from being registered twice under
			// this name, so it is notified once per change.
			if (Arrays.stream(propertyChangeSupport.getPropertyChangeListeners(getName()))
					.noneMatch(l -> l == propertyChangeListener)) {
				propertyChangeSupport.addPropertyChangeListener(getName(), propertyChangeListener);
			}
		}
	}
	
	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		synchronized (propertyChangeSupport) {
			propertyChangeSupport.removePropertyChangeListener(getName(), propertyChangeListener);
		}
	}
	
}
