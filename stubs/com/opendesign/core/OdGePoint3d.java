// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** A mutable 3D point. transformBy changes the point itself, like the SDK's. */
public class OdGePoint3d {

    /** Tolerance of isNotEqual, the SDK's default equal-point tolerance. */
    static final double EQUAL_POINT = 1.0e-10;

    private double x;
    private double y;
    private double z;

    public OdGePoint3d() {
    }

    public OdGePoint3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public OdGePoint3d set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /** A new point moved by the vector. */
    public OdGePoint3d add(OdGeVector3d vector) {
        return new OdGePoint3d(x + vector.getX(), y + vector.getY(), z + vector.getZ());
    }

    /** The vector from the given point to this one. */
    public OdGeVector3d subtract(OdGePoint3d point) {
        return new OdGeVector3d(x - point.x, y - point.y, z - point.z);
    }

    public OdGeVector3d asVector() {
        return new OdGeVector3d(x, y, z);
    }

    public boolean isNotEqual(OdGePoint3d point) {
        return subtract(point).length() > EQUAL_POINT;
    }

    /** Transforms this point in place and returns it. */
    public OdGePoint3d transformBy(OdGeMatrix3d matrix) {
        double[] r = matrix.apply(x, y, z, 1.0);
        return set(r[0], r[1], r[2]);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
