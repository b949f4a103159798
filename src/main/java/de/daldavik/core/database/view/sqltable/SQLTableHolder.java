/*
 * Connects one Database to the shared SQL table dialog. Showing hands that database to the dialog,
 * and hiding clears the dialog and closes its adapter. A listener registered in the constructor
 * hides the dialog when the database disconnects and then unregisters itself. Because every holder
 * drives the same dialog instance, hiding through any holder clears whichever database the dialog
 * currently shows.
 */
package de.daldavik.core.database.view.sqltable;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.DatabaseListener;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLTableHolder {

    private final Database database;
    
    public SQLTableHolder(Database database) {
        this.database = database;
        
        database.addDatabaseListener(new DatabaseListener() {
            @Override
            public void databaseDisconnect(Database database) {
                try {
                    SQLTableHolder.this.setVisible(false);
                    // If hiding throws, the exception is logged and this removal is skipped,
                    // leaving the listener registered.
                    database.removeDatabaseListener(this);
                } catch (SQLException ex) {
                    Logger.getLogger(SQLTableHolder.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                }
            }
        });
        
        
    }

    public void setVisible(boolean visible) throws SQLException {
        if (visible) {
            SQLTableDialog.getInstance().setDatabase(database);
        } else {
            SQLTableDialog.getInstance().setDatabase(null);
        }
    }

    public boolean isVisible() {
        // This reports the shared dialog's visibility, which may have been set by another holder.
        return SQLTableDialog.getInstance().isVisible();
    }
}
