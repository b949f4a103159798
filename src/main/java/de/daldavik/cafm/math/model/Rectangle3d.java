/*
 * Holds an axis-aligned 2D rectangle plus a single z value; the copy constructor and clone both
 * pass through the full constructor.
 */
package de.daldavik.cafm.math.model;

import java.awt.geom.Rectangle2D;

public class Rectangle3d extends Rectangle2D.Double {

    private static final long serialVersionUID = -1179580900509241492L;

    private double z;

    public Rectangle3d(Rectangle2D rectangle2D, double z) {
        // The full constructor takes z third, between y and width.
        this(rectangle2D.getX(), rectangle2D.getY(), z, rectangle2D.getWidth(), rectangle2D.getHeight());
    }

    public Rectangle3d(double x, double y, double z, double w, double h) {
        super(x, y, w, h);
        setZ(z);
    }

    public void setZ(double z) {
        this.z = z;
    }

    public double getZ() {
        return z;
    }

    @Override
    public Object clone() {
        // Copies bounds and z into a new Rectangle3d.
        return new Rectangle3d(this, getZ());
    }

}
