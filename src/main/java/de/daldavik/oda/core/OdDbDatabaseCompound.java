package de.daldavik.oda.core;

import com.opendesign.td.OdDbDatabase;

/**
 * Something that belongs to a drawing database.
 */
public interface OdDbDatabaseCompound {

    OdDbDatabase getOdDbDatabase();
}
