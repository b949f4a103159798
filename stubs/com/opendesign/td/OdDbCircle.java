// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdRxObject;

/** A circle in a plane parallel to x/y. */
public class OdDbCircle extends OdDbEntity {

    private OdGePoint3d center = new OdGePoint3d();
    private double radius;

    OdDbCircle() {
    }

    public static OdDbCircle createObject() {
        return new OdDbCircle();
    }

    public void setCenter(OdGePoint3d center) {
        this.center = new OdGePoint3d(center.getX(), center.getY(), center.getZ());
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public void transformBy(OdGeMatrix3d matrix) {
        center.transformBy(matrix);
        radius *= new OdGeVector3d(1, 0, 0).transformBy(matrix).length();
    }

    @Override
    public long getGeomExtents(OdGeExtents3d extents) {
        extents.addPoint(new OdGePoint3d(center.getX() - radius, center.getY() - radius, center.getZ()));
        extents.addPoint(new OdGePoint3d(center.getX() + radius, center.getY() + radius, center.getZ()));
        return eOk;
    }

    @Override
    public OdRxObject clone() {
        OdDbCircle copy = (OdDbCircle) super.clone();
        copy.center = new OdGePoint3d(center.getX(), center.getY(), center.getZ());
        return copy;
    }
}
