// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** A mutable 3D vector. transformBy changes the vector itself and ignores translation. */
public class OdGeVector3d {

    private double x;
    private double y;
    private double z;

    public OdGeVector3d() {
    }

    public OdGeVector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static OdGeVector3d getKYAxis() {
        return new OdGeVector3d(0, 1, 0);
    }

    public static OdGeVector3d getKZAxis() {
        return new OdGeVector3d(0, 0, 1);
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

    public OdGePoint3d asPoint() {
        return new OdGePoint3d(x, y, z);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** Transforms this vector in place (rotation and scale only) and returns it. */
    public OdGeVector3d transformBy(OdGeMatrix3d matrix) {
        double[] r = matrix.apply(x, y, z, 0.0);
        x = r[0];
        y = r[1];
        z = r[2];
        return this;
    }

    // helpers of the stand-in's own arithmetic

    OdGeVector3d scaled(double factor) {
        return new OdGeVector3d(x * factor, y * factor, z * factor);
    }

    OdGeVector3d plus(OdGeVector3d v) {
        return new OdGeVector3d(x + v.x, y + v.y, z + v.z);
    }

    double dot(OdGeVector3d v) {
        return x * v.x + y * v.y + z * v.z;
    }

    OdGeVector3d cross(OdGeVector3d v) {
        return new OdGeVector3d(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    /** A unit vector of the same direction, or null for a zero vector. */
    OdGeVector3d unit() {
        double length = length();
        return length < 1.0e-12 ? null : scaled(1.0 / length);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
