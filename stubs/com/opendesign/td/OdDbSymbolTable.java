// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import java.util.ArrayList;
import java.util.List;

/** A table of named records. Names are compared ignoring case; erased records are not found. */
public class OdDbSymbolTable extends OdDbObject {

    private final List<OdDbObjectId> records = new ArrayList<>();

    OdDbSymbolTable() {
    }

    public boolean has(String name) {
        return find(name) != null;
    }

    /** The id of the record, a null id if there is none. */
    public OdDbObjectId getAt(String name) {
        OdDbSymbolTableRecord record = find(name);
        return record == null ? new OdDbObjectId() : record.objectId();
    }

    /** The record, or null if there is none. */
    public OdDbSymbolTableRecord getAt(String name, OpenMode openMode) {
        return find(name);
    }

    /** Adds the record to the database, owned by this table. A name in use throws. */
    public OdDbObjectId add(OdDbSymbolTableRecord record) {
        if (database == null || stub == null) {
            throw new IllegalStateException("eNoDatabase");
        }
        if (has(record.getName())) {
            throw new IllegalArgumentException("eDuplicateRecordName: " + record.getName());
        }
        OdDbObjectId id = database.addOdDbObject(record, objectId());
        records.add(id);
        return id;
    }

    public OdDbSymbolTableIterator newIterator() {
        return new OdDbSymbolTableIterator(records);
    }

    private OdDbSymbolTableRecord find(String name) {
        for (OdDbObjectId id : records) {
            OdDbSymbolTableRecord record = (OdDbSymbolTableRecord) id.safeOpenObject(OpenMode.kForRead);
            if (!record.isErased() && record.getName() != null && record.getName().equalsIgnoreCase(name)) {
                return record;
            }
        }
        return null;
    }
}
