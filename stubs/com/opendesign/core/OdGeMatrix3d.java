// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/**
 * A 4x4 transformation matrix, identity when new. Points are column vectors: p' = M * p.
 */
public class OdGeMatrix3d {

    private final double[][] m = new double[4][4];

    public OdGeMatrix3d() {
        setToIdentity();
    }

    public OdGeMatrix3d setToIdentity() {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                m[r][c] = r == c ? 1.0 : 0.0;
            }
        }
        return this;
    }

    public double GetItem(int row, int column) {
        return m[row][column];
    }

    /** Rotation by the angle (radians, right-handed) about the axis through the origin. */
    public OdGeMatrix3d setToRotation(double angle, OdGeVector3d axis) {
        setToIdentity();
        OdGeVector3d u = axis.unit();
        if (u == null) {
            return this;
        }
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double t = 1 - c;
        double x = u.getX();
        double y = u.getY();
        double z = u.getZ();
        m[0][0] = t * x * x + c;
        m[0][1] = t * x * y - s * z;
        m[0][2] = t * x * z + s * y;
        m[1][0] = t * x * y + s * z;
        m[1][1] = t * y * y + c;
        m[1][2] = t * y * z - s * x;
        m[2][0] = t * x * z - s * y;
        m[2][1] = t * y * z + s * x;
        m[2][2] = t * z * z + c;
        return this;
    }

    /** Sets the translation part and keeps the rest. */
    public OdGeMatrix3d setTranslation(OdGeVector3d vector) {
        m[0][3] = vector.getX();
        m[1][3] = vector.getY();
        m[2][3] = vector.getZ();
        return this;
    }

    public OdGeMatrix3d setToTranslation(OdGeVector3d vector) {
        setToIdentity();
        return setTranslation(vector);
    }

    public OdGeMatrix3d setToScaling(OdGeScale3d scale) {
        setToIdentity();
        m[0][0] = scale.getSx();
        m[1][1] = scale.getSy();
        m[2][2] = scale.getSz();
        return this;
    }

    /** this = this * right. */
    public OdGeMatrix3d postMultBy(OdGeMatrix3d right) {
        set(product(this, right));
        return this;
    }

    /** this = left * this. */
    public OdGeMatrix3d preMultBy(OdGeMatrix3d left) {
        set(product(left, this));
        return this;
    }

    /** The inverse (of an affine matrix), or identity if the matrix is singular. */
    public OdGeMatrix3d inverse() {
        double[][] a = new double[4][8];
        for (int r = 0; r < 4; r++) {
            System.arraycopy(m[r], 0, a[r], 0, 4);
            a[r][4 + r] = 1.0;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int r = col + 1; r < 4; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            if (Math.abs(a[pivot][col]) < 1.0e-300) {
                return new OdGeMatrix3d();
            }
            double[] tmp = a[col];
            a[col] = a[pivot];
            a[pivot] = tmp;
            double p = a[col][col];
            for (int c = 0; c < 8; c++) {
                a[col][c] /= p;
            }
            for (int r = 0; r < 4; r++) {
                if (r != col) {
                    double f = a[r][col];
                    for (int c = 0; c < 8; c++) {
                        a[r][c] -= f * a[col][c];
                    }
                }
            }
        }
        OdGeMatrix3d inverse = new OdGeMatrix3d();
        for (int r = 0; r < 4; r++) {
            System.arraycopy(a[r], 4, inverse.m[r], 0, 4);
        }
        return inverse;
    }

    /** M * (x, y, z, w); w = 1 for points, 0 for vectors. */
    double[] apply(double x, double y, double z, double w) {
        double[] r = new double[3];
        for (int row = 0; row < 3; row++) {
            r[row] = m[row][0] * x + m[row][1] * y + m[row][2] * z + m[row][3] * w;
        }
        return r;
    }

    void setItem(int row, int column, double value) {
        m[row][column] = value;
    }

    private void set(double[][] values) {
        for (int r = 0; r < 4; r++) {
            System.arraycopy(values[r], 0, m[r], 0, 4);
        }
    }

    private static double[][] product(OdGeMatrix3d a, OdGeMatrix3d b) {
        double[][] p = new double[4][4];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += a.m[r][k] * b.m[k][c];
                }
                p[r][c] = sum;
            }
        }
        return p;
    }
}
