// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdRxObject;

import java.util.ArrayList;
import java.util.List;

/** A leader line through its vertices. */
public class OdDbLeader extends OdDbEntity {

    private List<OdGePoint3d> vertices = new ArrayList<>();

    OdDbLeader() {
    }

    public static OdDbLeader createObject() {
        return new OdDbLeader();
    }

    public boolean appendVertex(OdGePoint3d point) {
        return vertices.add(new OdGePoint3d(point.getX(), point.getY(), point.getZ()));
    }

    @Override
    public void transformBy(OdGeMatrix3d matrix) {
        vertices.forEach(vertex -> vertex.transformBy(matrix));
    }

    @Override
    public long getGeomExtents(OdGeExtents3d extents) {
        vertices.forEach(extents::addPoint);
        return vertices.isEmpty() ? eInvalidExtents : eOk;
    }

    @Override
    public OdRxObject clone() {
        OdDbLeader copy = (OdDbLeader) super.clone();
        copy.vertices = new ArrayList<>();
        vertices.forEach(copy::appendVertex);
        return copy;
    }
}
