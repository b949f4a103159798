package de.daldavik.core.options.database;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.DatabaseCompound;
import de.daldavik.core.options.Options;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * <code>AbstractDatabaseOptions</code>
 * loading and saving is designated for a {@link Database} and an application scope.
 *
 */
public abstract class AbstractDatabaseOptions extends Options implements DatabaseCompound<Database>
{
	/**
	 * Maps application name to option key to wrapper, shared by all instances and not
	 * synchronized. It holds at most one wrapper per name and key pair.
	 */
	private static final Map<String, Map<String, DatabaseOptionsDatabaseListenerWrapper>> OPTIONS_HANDLER = new HashMap<>(2);
	private final String applicationName;
	private final String optionKey;

	protected AbstractDatabaseOptions(final String appName, final String key)
	{
		super();
		// Both values are registry keys and must be non-null.
		this.applicationName = Objects.requireNonNull(appName);
		this.optionKey = Objects.requireNonNull(key);
	}

	/**
	 * @return the applicationName
	 */
	protected String getApplicationName()
	{
		return applicationName;
	}

	/**
	 * @return the optionKey
	 */
	protected String getOptionKey()
	{
		return optionKey;
	}

	@Override
	public void setDatabase(final Database database)
	{
		// The database is only handed to a listener wrapper and not stored, which is why
		// getDatabase cannot return it.
		addDatabaseOptionsHandler(Objects.requireNonNull(database));
	}

	@Override
	public Database getDatabase()
	{
		throw new UnsupportedOperationException("Not supported.");
	}

	/**
	 * Method to load options from a {@link Database} for an {@link AbstractDatabaseOptions}.
	 *
	 * @param database
	 *            the data base from which to load
	 * @param applicationName
	 *            the application name {@link String} to set the application domain
	 * @param optionKey
	 *            the option key {@link String} to set the specified key
	 */
	public abstract void loadOptions(Database database, final String applicationName, final String optionKey);

	/**
	 * Method to save options to a {@link Database} for an {@link AbstractDatabaseOptions}.
	 *
	 * @param database
	 *            the data base to which to save
	 * @param applicationName
	 *            the application name {@link String} to set the application domain
	 * @param optionKey
	 *            the option key {@link String} to set the specified key
	 */
	public abstract void saveOptions(Database database, final String applicationName, final String optionKey);

	/**
	 * Returns the map of all {@link DatabaseOptionsDatabaseListenerWrapper}s associated with the specified application name,
	 * creating it if absent.
	 *
	 * @param application
	 *            the application to get data
	 * @return the map of all data
	 */
	private static Map<String, DatabaseOptionsDatabaseListenerWrapper> getApplicationOptionsHandler(final String application)
	{
		Map<String, DatabaseOptionsDatabaseListenerWrapper> applicationOptionsHandler = OPTIONS_HANDLER.get(application);
		if (Objects.isNull(applicationOptionsHandler))
		{
			applicationOptionsHandler = new HashMap<>(2);
			OPTIONS_HANDLER.put(application, applicationOptionsHandler);
		}
		return applicationOptionsHandler;
	}

	private void addDatabaseOptionsHandler(final Database database)
	{
		Map<String, DatabaseOptionsDatabaseListenerWrapper> applicationOptionsHandler = getApplicationOptionsHandler(getApplicationName());
		// If the pair is already registered, this call is ignored: the first options object and
		// database stay bound, even when another instance or database is passed.
		if (!applicationOptionsHandler.containsKey(getOptionKey()))
		{
			// Constructing the wrapper loads the options at once if connected and hooks connect
			// and disconnect.
			DatabaseOptionsDatabaseListenerWrapper optionsDatabaseListenerWrapper = new DatabaseOptionsDatabaseListenerWrapper(database, applicationName, getOptionKey(), this);
			applicationOptionsHandler.put(getOptionKey(), optionsDatabaseListenerWrapper);
		}
	}
}
