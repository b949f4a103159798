// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import com.opendesign.td.OdDbStub;

/** Anything that can be drawn. */
public class OdGiDrawable extends OdRxObject {

    /** Result of getGeomExtents: extents were found. */
    protected static final long eOk = 0L;
    /** Result of getGeomExtents: the drawable has no extents. */
    protected static final long eInvalidExtents = 1L;

    private OdGsCache gsNode;

    public OdGsCache gsNode() {
        return gsNode;
    }

    public void setGsNode(OdGsCache gsNode) {
        this.gsNode = gsNode;
    }

    /** The persistent id, null for drawables that live in no database. */
    public OdDbStub id() {
        return null;
    }

    /** Adds the drawable's extents to the given ones. Without geometry nothing is added. */
    public long getGeomExtents(OdGeExtents3d extents) {
        return eInvalidExtents;
    }
}
