// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import com.opendesign.td.OdDbStub;

/** One drawable on the path from a view's root to a selected drawable. */
public class OdGiPathNode {

    private final OdGiPathNode parent;
    private final OdGiDrawable drawable;

    OdGiPathNode(OdGiPathNode parent, OdGiDrawable drawable) {
        this.parent = parent;
        this.drawable = drawable;
    }

    public OdGiPathNode parent() {
        return parent;
    }

    /** The id of the drawable if it lives in a database, else null. */
    public OdDbStub persistentDrawableId() {
        return drawable == null ? null : drawable.id();
    }

    OdGiDrawable transientDrawable() {
        return drawable;
    }
}
