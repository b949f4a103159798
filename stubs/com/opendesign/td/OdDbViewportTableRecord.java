// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdRxObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A viewport: target, view direction, centre (relative to the target, in the view plane) and the
 * height and width of the visible area. The views set up from it by TD_Db follow its zoomExtents.
 */
public class OdDbViewportTableRecord extends OdDbSymbolTableRecord {

    private OdGePoint3d target = new OdGePoint3d();
    private OdGeVector3d viewDirection = OdGeVector3d.getKZAxis();
    private OdGePoint2d centerPoint = new OdGePoint2d();
    private double height = 1.0;
    private double width = 1.0;
    private boolean fastZoomsEnabled = true;
    final List<OdGsView> views = new ArrayList<>();

    OdDbViewportTableRecord() {
    }

    public static OdDbViewportTableRecord createObject() {
        return new OdDbViewportTableRecord();
    }

    public static OdDbViewportTableRecord cast(OdRxObject object) {
        return castTo(OdDbViewportTableRecord.class, object);
    }

    public boolean fastZoomsEnabled() {
        return fastZoomsEnabled;
    }

    public void setFastZoomsEnabled(boolean fastZoomsEnabled) {
        this.fastZoomsEnabled = fastZoomsEnabled;
    }

    OdGePoint3d target() {
        return new OdGePoint3d(target.getX(), target.getY(), target.getZ());
    }

    public void setTarget(OdGePoint3d target) {
        this.target = new OdGePoint3d(target.getX(), target.getY(), target.getZ());
    }

    OdGeVector3d viewDirection() {
        return new OdGeVector3d(viewDirection.getX(), viewDirection.getY(), viewDirection.getZ());
    }

    public void setViewDirection(OdGeVector3d viewDirection) {
        this.viewDirection = new OdGeVector3d(viewDirection.getX(), viewDirection.getY(), viewDirection.getZ());
    }

    OdGePoint2d centerPoint() {
        return new OdGePoint2d(centerPoint.getX(), centerPoint.getY());
    }

    public void setCenterPoint(OdGePoint2d centerPoint) {
        this.centerPoint = new OdGePoint2d(centerPoint.getX(), centerPoint.getY());
    }

    double height() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    double width() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Fits the viewport to the extents of model space (visible entities, frozen layers left out).
     * Views set up from this viewport are fitted the same way and the viewport takes the first
     * one's result; without views the plan (x/y) extents are used. Empty extents change nothing.
     */
    public void zoomExtents() {
        OdDbDatabase db = database();
        if (db == null) {
            return;
        }
        OdGeExtents3d extents = new OdGeExtents3d();
        db.getModelSpaceId().safeOpenObject(OpenMode.kForRead).getGeomExtents(extents);
        if (!extents.isValidExtents()) {
            return;
        }
        if (views.isEmpty()) {
            target = extents.center();
            width = extents.maxPoint().getX() - extents.minPoint().getX();
            height = extents.maxPoint().getY() - extents.minPoint().getY();
        } else {
            views.forEach(view -> OdAbstractViewPE.cast(view).zoomExtents(view));
            OdGsView first = views.get(0);
            target = first.target();
            width = first.fieldWidth();
            height = first.fieldHeight();
        }
        centerPoint = new OdGePoint2d();
    }
}
