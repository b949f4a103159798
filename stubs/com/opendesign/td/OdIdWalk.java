// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

import java.util.List;

/** Common walk of the two iterators over a list of ids. */
abstract class OdIdWalk extends OdRxObject {

    private final List<OdDbObjectId> ids;
    private int index;

    OdIdWalk(List<OdDbObjectId> ids) {
        this.ids = ids;
        start();
    }

    public void start() {
        index = 0;
        skipErased();
    }

    public boolean done() {
        return index >= ids.size();
    }

    public void step() {
        index++;
        skipErased();
    }

    public OdDbObjectId objectId() {
        return done() ? new OdDbObjectId() : ids.get(index);
    }

    OdDbObject current() {
        return done() ? null : ids.get(index).safeOpenObject(OpenMode.kForRead);
    }

    private void skipErased() {
        while (index < ids.size() && ids.get(index).isErased()) {
            index++;
        }
    }
}
