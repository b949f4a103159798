// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

/** The table of layers. */
public class OdDbLayerTable extends OdDbSymbolTable {

    OdDbLayerTable() {
    }

    public static OdDbLayerTable cast(OdRxObject object) {
        return castTo(OdDbLayerTable.class, object);
    }

    public OdDbObjectId add(OdDbLayerTableRecord record) {
        return super.add(record);
    }
}
