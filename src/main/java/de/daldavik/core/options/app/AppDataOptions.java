package de.daldavik.core.options.app;

import de.daldavik.core.app.AppData;

import java.beans.PropertyChangeListener;

/**
 * Options persisted in AppData. Implementers load and save them there and report changes through
 * property change listeners.
 */
public interface AppDataOptions
{

	/**
	 * Saves the options to the given application data.
	 *
	 * @param appData
	 *          the application data to save this options to
	 */
	void saveOption(AppData appData);

	/**
	 * Loads the options from the given application data.
	 *
	 * @param appData
	 *          the application data to load this options from
	 */
	void loadOption(AppData appData);

	/**
	 * Register the given property event listener on this options.
	 *
	 * @param l
	 *          the listener to register
	 */
	void addPropertyChangeListener(PropertyChangeListener l);

	/**
	 * Removes the given property event listener from this options.
	 *
	 * @param l
	 *          the listener to remove
	 */
	void removePropertyChangeListener(PropertyChangeListener l);
}
