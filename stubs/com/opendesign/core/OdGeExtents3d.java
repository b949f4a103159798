// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** An axis-aligned box; a new one is empty (invalid) until points are added. */
public class OdGeExtents3d {

    private OdGePoint3d min;
    private OdGePoint3d max;

    public OdGeExtents3d() {
    }

    public OdGeExtents3d(OdGePoint3d min, OdGePoint3d max) {
        addPoint(min);
        addPoint(max);
    }

    public boolean isValidExtents() {
        return min != null;
    }

    public OdGePoint3d minPoint() {
        return min == null ? new OdGePoint3d() : new OdGePoint3d(min.getX(), min.getY(), min.getZ());
    }

    public OdGePoint3d maxPoint() {
        return max == null ? new OdGePoint3d() : new OdGePoint3d(max.getX(), max.getY(), max.getZ());
    }

    public OdGeExtents3d addPoint(OdGePoint3d p) {
        if (min == null) {
            min = new OdGePoint3d(p.getX(), p.getY(), p.getZ());
            max = new OdGePoint3d(p.getX(), p.getY(), p.getZ());
        } else {
            min.set(Math.min(min.getX(), p.getX()), Math.min(min.getY(), p.getY()), Math.min(min.getZ(), p.getZ()));
            max.set(Math.max(max.getX(), p.getX()), Math.max(max.getY(), p.getY()), Math.max(max.getZ(), p.getZ()));
        }
        return this;
    }

    public OdGeExtents3d addExt(OdGeExtents3d other) {
        if (other.isValidExtents()) {
            addPoint(other.min);
            addPoint(other.max);
        }
        return this;
    }

    /** Empty extents have the origin as centre. */
    public OdGePoint3d center() {
        if (min == null) {
            return new OdGePoint3d();
        }
        return new OdGePoint3d((min.getX() + max.getX()) / 2, (min.getY() + max.getY()) / 2, (min.getZ() + max.getZ()) / 2);
    }

    /** True if the point lies inside the box grown by the tolerance; empty extents contain nothing. */
    public boolean contains(OdGePoint3d p, OdGeTol tol) {
        if (min == null) {
            return false;
        }
        double t = tol.equalPoint();
        return p.getX() >= min.getX() - t && p.getX() <= max.getX() + t
                && p.getY() >= min.getY() - t && p.getY() <= max.getY() + t
                && p.getZ() >= min.getZ() - t && p.getZ() <= max.getZ() + t;
    }

    /** Applies the matrix to the eight corners and keeps their box. */
    public OdGeExtents3d transformBy(OdGeMatrix3d matrix) {
        if (min != null) {
            OdGePoint3d a = min;
            OdGePoint3d b = max;
            min = null;
            max = null;
            for (int i = 0; i < 8; i++) {
                addPoint(new OdGePoint3d((i & 1) == 0 ? a.getX() : b.getX(), (i & 2) == 0 ? a.getY() : b.getY(),
                        (i & 4) == 0 ? a.getZ() : b.getZ()).transformBy(matrix));
            }
        }
        return this;
    }
}
