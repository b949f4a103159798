// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import java.util.ArrayList;

/** A list of object ids. */
public class OdDbObjectIdArray extends ArrayList<OdDbObjectId> {

    private static final long serialVersionUID = 1L;

    public OdDbObjectIdArray() {
    }
}
