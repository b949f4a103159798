// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsCache;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModel;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;
import com.opendesign.core.OdRxObject;

/** Global functions of the drawings library. */
public final class TD_Db {

    private TD_Db() {
    }

    /**
     * Sets the device up for the context's database: with the context's graphics model enabled a
     * new model of the device becomes the database's cache; one view of model space is added,
     * placed like the active viewport and following its zoomExtents. Returns the device.
     */
    public static OdRxObject setupActiveLayoutViews(OdGsDevice device, OdGiContextForDbDatabase context) {
        OdDbDatabase db = context.getDatabase();
        device.setUserGiContext(context);
        OdGsModel model = null;
        if (context.useGsModel()) {
            model = device.createModel();
            db.setGsNode(new OdGsCache(model));
        }
        OdDbViewportTable viewportTable = (OdDbViewportTable) db.getViewportTableId().safeOpenObject(OpenMode.kForRead);
        OdDbViewportTableRecord active = (OdDbViewportTableRecord) viewportTable.getActiveViewportId()
                .safeOpenObject(OpenMode.kForRead);
        OdGsView view = device.createView();
        view.setView(active.target().add(active.viewDirection()), active.target(), OdGeVector3d.getKYAxis(),
                active.width(), active.height());
        view.dolly(active.centerPoint().getX(), active.centerPoint().getY(), 0);
        OdGsViewImpl.cast(view).add(db.getModelSpaceId().safeOpenObject(OpenMode.kForRead), model);
        device.addView(view);
        active.views.add(view);
        return device;
    }
}
