/*
 * Base for helper classes bound to one Database given at construction. setDatabase always throws,
 * so the database cannot be replaced. addNotify and removeNotify are empty hooks.
 */
package de.daldavik.core.database.methods;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.DatabaseCompound;

import java.util.logging.Logger;

public abstract class DatabaseMethods implements DatabaseCompound<Database> {

	/**
	 * Subclasses log under the Database class's logger name.
	 */
	protected static final Logger LOGGER = Logger.getLogger(Database.class.getName());

	private Database database = null;
	
	public DatabaseMethods(Database database) {
		this.database = database;
	}
	
	public void addNotify() {
		
	}
	
	public void removeNotify() {
		
	}
	
	@Override
	public Database getDatabase() {
		return database;
	}

	@Override
	public void setDatabase(Database database) {
		throw new UnsupportedOperationException();
	}	
	
}
