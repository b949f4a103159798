package de.daldavik.core.options.database;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.DatabaseListener;

/**
 * Binds one options object to a database for one application name and option key.
 */
class DatabaseOptionsDatabaseListenerWrapper
{
	private final String applicationName;
	private final String optionKey;
	private final AbstractDatabaseOptions databaseOption;

	/**
	 * Wrapper to listen to a {@link Database} for loading {@link AbstractDatabaseOptions} on connect and saving them on disconnect.
	 * The options are loaded immediately if the database is already connected.
	 * 
	 * @param database
	 *            the database to listen changes on
	 * @param appName
	 *            the application name
	 * @param key
	 *            the option key to identify the {@link AbstractDatabaseOptions}
	 * @param abstractDatabaseOptions
	 *            the specified {@link AbstractDatabaseOptions} to provide for saving and loading
	 */
	DatabaseOptionsDatabaseListenerWrapper(final Database database, final String appName, final String key, final AbstractDatabaseOptions abstractDatabaseOptions)
	{
		super();
		this.applicationName = appName;
		this.optionKey = key;
		this.databaseOption = abstractDatabaseOptions;
		if (database.isConnected())
		{
			databaseOption.loadOptions(database, applicationName, optionKey);
		}
		// The listener is added after the immediate load, so a connected database loads here and
		// again on each later connect event.
		database.addDatabaseListener(new DatabaseOptionsDatabaseListener());
	}

	/**
	 * Listener to connect and disconnect events from {@link Database}s.
	 *
	 */
	private final class DatabaseOptionsDatabaseListener implements DatabaseListener
	{

		@Override
		public void databaseConnected(final Database database)
		{
			// Reloads on every connect event, including reconnects.
			databaseOption.loadOptions(database, applicationName, optionKey);
		}

		@Override
		public void databaseDisconnect(final Database database)
		{
			// Saving happens only on disconnect.
			databaseOption.saveOptions(database, applicationName, optionKey);
		}
	}
}
