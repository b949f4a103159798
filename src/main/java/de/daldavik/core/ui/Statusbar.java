package de.daldavik.core.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Contract for a status bar that shows a message with an icon and hosts extra components. The unit
 * of the time passed to setScheduledStatus is left to implementations.
 */
public interface Statusbar {
	
	/**
	 * Displays the given status-message with the specified icon.
	 * 
	 * @param text the status-message to display
	 * @param statusIcon the icon
	 */
	public abstract void setStatusTextAndIcon(final String text, final Icon statusIcon);
	
	/**
	 * Sets the specified component as status bar component.
	 * 
	 * @param component the component to set
	 */
	public abstract void setStatusbarComponent(final JComponent component);
	
	/**
	 * Adds the specified component to the status bar.
	 * 
	 * @param component the component to add
	 */
	public abstract void addLabel(JComponent component);
	
	/**
	 * Places the specified component on the status bar after the given time.
	 * 
	 * @param comp the component which should be placed on the status bar
	 * @param time the time interval after which it should be placed
	 */
	public abstract void setScheduledStatus(JComponent comp, int time);
}
