// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** Protocol extension of views: operations on a view as an abstract view. */
public class OdAbstractViewPE extends OdRxObject {

    private static final OdAbstractViewPE VIEW_PE = new OdAbstractViewPE();

    OdAbstractViewPE() {
    }

    /** The extension for a view, null for other objects. */
    public static OdAbstractViewPE cast(OdRxObject object) {
        return object instanceof OdGsView ? VIEW_PE : null;
    }

    /**
     * Fits the view to the extents of its root drawables. Returns false (view unchanged) when they
     * have no extents.
     */
    public boolean zoomExtents(OdRxObject viewport) {
        OdGsView view = castTo(OdGsView.class, viewport);
        if (view == null) {
            return false;
        }
        OdGeExtents3d extents = new OdGeExtents3d();
        view.rootDrawables.forEach(drawable -> drawable.getGeomExtents(extents));
        if (!extents.isValidExtents()) {
            return false;
        }
        view.zoomToExtents(extents);
        return true;
    }
}
