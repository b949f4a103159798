// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

/** A layer: on or off, frozen or thawed. Entities on off or frozen layers are not shown. */
public class OdDbLayerTableRecord extends OdDbSymbolTableRecord {

    private boolean off;
    private boolean frozen;

    OdDbLayerTableRecord() {
    }

    public static OdDbLayerTableRecord createObject() {
        return new OdDbLayerTableRecord();
    }

    public static OdDbLayerTableRecord cast(OdRxObject object) {
        return castTo(OdDbLayerTableRecord.class, object);
    }

    public boolean isOff() {
        return off;
    }

    public void setIsOff(boolean off) {
        this.off = off;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setIsFrozen(boolean frozen) {
        this.frozen = frozen;
    }
}
