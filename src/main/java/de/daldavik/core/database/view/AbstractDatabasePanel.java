/*
 * Swing panel holding a Database. setDatabase sends a "database" property change to listeners and
 * then calls the databaseChanged hook, which subclasses override to refresh their view.
 */
package de.daldavik.core.database.view;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.DatabaseCompound;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class AbstractDatabasePanel extends JPanel implements DatabaseCompound<Database> {

	private static final long serialVersionUID = 2709182664774130567L;

	public static final String PROPERTY_DATABASE_CHANGED = "database";

	private Database database = null;

	public AbstractDatabasePanel() {
		super();
	}

	public AbstractDatabasePanel(LayoutManager layout) {
		super(layout);
	}

	@Override
	public Database getDatabase() {
		return this.database;
	}

	@Override
	public void setDatabase(Database database) {
		Database oldDB = this.database;
		this.database = database;
		this.firePropertyChange(PROPERTY_DATABASE_CHANGED, oldDB, database);
		// The hook runs even when the property change is not sent because the old and new values
		// are equal.
		this.databaseChanged(oldDB, database);
	}

	protected void databaseChanged(Database oldDatabase, Database newDatabase) {

	}
}
