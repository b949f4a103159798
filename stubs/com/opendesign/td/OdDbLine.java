// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

/** A line. The project only finds lines in drawings, so it never sets their end points. */
public class OdDbLine extends OdDbEntity {

    OdDbLine() {
    }

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbLine.class);
    }

    public static OdDbLine cast(OdRxObject object) {
        return castTo(OdDbLine.class, object);
    }
}
