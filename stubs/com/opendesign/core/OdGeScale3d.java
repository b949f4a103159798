// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** Scale factors of a block reference; the default is 1, 1, 1. */
public class OdGeScale3d {

    private final double sx;
    private final double sy;
    private final double sz;

    public OdGeScale3d() {
        this(1.0, 1.0, 1.0);
    }

    public OdGeScale3d(double sx, double sy, double sz) {
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
    }

    public double getSx() {
        return sx;
    }

    public double getSy() {
        return sy;
    }

    public double getSz() {
        return sz;
    }

    public boolean isNotEqual(OdGeScale3d other) {
        return Math.abs(sx - other.sx) > OdGePoint3d.EQUAL_POINT
                || Math.abs(sy - other.sy) > OdGePoint3d.EQUAL_POINT
                || Math.abs(sz - other.sz) > OdGePoint3d.EQUAL_POINT;
    }

    @Override
    public String toString() {
        return "(" + sx + ", " + sy + ", " + sz + ")";
    }
}
