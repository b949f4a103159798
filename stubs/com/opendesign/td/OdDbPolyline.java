// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdRxObject;

import java.util.ArrayList;
import java.util.List;

/** A lightweight polyline: 2D vertices at elevation 0, open or closed. */
public class OdDbPolyline extends OdDbEntity {

    private List<OdGePoint2d> vertices = new ArrayList<>();
    private boolean closed;

    OdDbPolyline() {
    }

    public static OdDbPolyline createObject() {
        return new OdDbPolyline();
    }

    /** Inserts the vertex at the index (an index past the end appends). */
    public void addVertexAt(long index, OdGePoint2d point) {
        int at = (int) Math.max(0, Math.min(index, vertices.size()));
        vertices.add(at, new OdGePoint2d(point.getX(), point.getY()));
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Override
    public void transformBy(OdGeMatrix3d matrix) {
        List<OdGePoint2d> moved = new ArrayList<>(vertices.size());
        for (OdGePoint2d vertex : vertices) {
            OdGePoint3d point = new OdGePoint3d(vertex.getX(), vertex.getY(), 0).transformBy(matrix);
            moved.add(new OdGePoint2d(point.getX(), point.getY()));
        }
        vertices = moved;
    }

    @Override
    public long getGeomExtents(OdGeExtents3d extents) {
        vertices.forEach(vertex -> extents.addPoint(new OdGePoint3d(vertex.getX(), vertex.getY(), 0)));
        return vertices.isEmpty() ? eInvalidExtents : eOk;
    }

    @Override
    public OdRxObject clone() {
        OdDbPolyline copy = (OdDbPolyline) super.clone();
        copy.vertices = new ArrayList<>(vertices);
        return copy;
    }
}
