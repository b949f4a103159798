// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdDbHandle;

/** The database's entry for one object: its handle and the object. Object ids point to it. */
public final class OdDbStub {

    final OdDbDatabase database;
    final OdDbHandle handle;
    final OdDbObject object;

    OdDbStub(OdDbDatabase database, OdDbHandle handle, OdDbObject object) {
        this.database = database;
        this.handle = handle;
        this.object = object;
    }
}
