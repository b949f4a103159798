// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

/** The table of blocks (block table records). */
public class OdDbBlockTable extends OdDbSymbolTable {

    OdDbBlockTable() {
    }

    public static OdDbBlockTable cast(OdRxObject object) {
        return castTo(OdDbBlockTable.class, object);
    }

    public OdDbObjectId add(OdDbBlockTableRecord record) {
        return super.add(record);
    }
}
