// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import java.util.ArrayList;
import java.util.List;

/** Walks the records of a table as they were when it was created, skipping erased ones. */
public class OdDbSymbolTableIterator extends OdIdWalk {

    OdDbSymbolTableIterator(List<OdDbObjectId> ids) {
        super(new ArrayList<>(ids));
    }

    public OdDbSymbolTableRecord getRecord() {
        return (OdDbSymbolTableRecord) current();
    }

    public OdDbSymbolTableRecord getRecord(OpenMode openMode) {
        return getRecord();
    }
}
