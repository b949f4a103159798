// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

/** The table of viewports; the record named *Active is the active viewport. */
public class OdDbViewportTable extends OdDbSymbolTable {

    static final String ACTIVE = "*Active";

    OdDbViewportTable() {
    }

    public static OdDbViewportTable cast(OdRxObject object) {
        return castTo(OdDbViewportTable.class, object);
    }

    public OdDbObjectId add(OdDbViewportTableRecord record) {
        return super.add(record);
    }

    public OdDbObjectId getActiveViewportId() {
        return getAt(ACTIVE);
    }
}
