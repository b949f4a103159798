/*
 * Base for option classes that report changes as java.beans property change events. The
 * PropertyChangeSupport is created only when the first listener is added, so firing or removing
 * before that does nothing. The add methods skip a listener that is already registered (by equals)
 * in the same scope.
 */
package de.daldavik.core.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * <code>Options</code> is an abstraction of a simple options class on which you can register an property change listener.
 * It is also provides an method to fire property change events.
 *
 */
public class Options
{

	/**
	 * Null until the first add call; fire and remove check for that before use.
	 */
	private PropertyChangeSupport propertyChangeSupport;

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		Optional.ofNullable(propertyChangeSupport).ifPresent(support -> support.firePropertyChange(propertyName, oldValue, newValue));
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		checkPropertyChangeSupport();
		if (!contains(propertyChangeSupport.getPropertyChangeListeners(), listener))
		{
			propertyChangeSupport.addPropertyChangeListener(listener);
		}
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		checkPropertyChangeSupport();
		// Only listeners already registered for this property name are checked, so the same
		// listener can also be added without a name.
		if (!contains(propertyChangeSupport.getPropertyChangeListeners(propertyName), listener))
		{
			propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
		}
	}

	private boolean contains(PropertyChangeListener[] listeners, PropertyChangeListener listener)
	{
		return Arrays.stream(listeners).anyMatch(l -> Objects.equals(l, listener));
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		Optional.ofNullable(propertyChangeSupport).ifPresent(support -> support.removePropertyChangeListener(listener));
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		Optional.ofNullable(propertyChangeSupport).ifPresent(support -> support.removePropertyChangeListener(propertyName, listener));
	}

	private void checkPropertyChangeSupport()
	{
		if (Objects.isNull(propertyChangeSupport))
		{
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
	}
}
