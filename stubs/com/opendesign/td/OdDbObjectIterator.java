// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import java.util.ArrayList;
import java.util.List;

/** Walks the entities of a block as they were when it was created, skipping erased ones. */
public class OdDbObjectIterator extends OdIdWalk {

    OdDbObjectIterator(List<OdDbObjectId> ids) {
        super(new ArrayList<>(ids));
    }

    public OdDbEntity entity(OpenMode openMode) {
        return OdDbEntity.cast(current());
    }
}
