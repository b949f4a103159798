package de.daldavik.cafm.math.model;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * A rectangular area defined by four corner points in 3D space.
 */
public class Square3d implements Cloneable, Serializable {

    private static final long serialVersionUID = -2231680030055270793L;

    /**
     * The lower left point of the square in 3D space.
     */
    private final Point3d lowerLeftPoint3d;

    /**
     * The upper left point of the square in 3D space.
     */
    private final Point3d upperLeftPoint3d;

    /**
     * The lower right point of the square in 3D space.
     */
    private final Point3d lowerRightPoint3d;

    /**
     * The upper right point of the square in 3D space.
     */
    private final Point3d upperRightPoint3d;

    /**
     * Creates a new square instance with all points at the origin.
     */
    public Square3d() {
        super();
        // Each corner is its own Point3d, created once and never replaced. Setters copy
        // coordinates into it, so a point returned by a getter stays the live corner.
        this.lowerLeftPoint3d = new Point3d();
        this.upperLeftPoint3d = new Point3d();
        this.lowerRightPoint3d = new Point3d();
        this.upperRightPoint3d = new Point3d();
    }

    public Square3d(Point3d lowerLeft, Point3d lowerRight, Point3d upperRight, Point3d upperLeft) {
        // this() must run first so the corner objects exist before the setters copy into them. The
        // parameters go lower left, lower right, upper right, upper left, which is not the field
        // order.
        this();
        setLowerLeftPoint3d(lowerLeft);
        setLowerRightPoint3d(lowerRight);
        setUpperRightPoint3d(upperRight);
        setUpperLeftPoint3d(upperLeft);
    }

    /**
     * Returns the lower left point of this rectangle, based on the default orientation.
     * 
     * @return The lower left point of this rectangle, based on the default orientation.
     */
    public Point3d getLowerLeftPoint3d() {
        // Returns the live corner; changes to it change this square.
        return lowerLeftPoint3d;
    }

    /**
     * Sets the lower left point of this rectangle in 3D space.
     * 
     * @param newLowerLeftPoint3d
     *            The lower left point of this rectangle in 3D space.
     */
    public void setLowerLeftPoint3d(Point3d newLowerLeftPoint3d) {
        // Locks on the corner itself so two setters of the same corner cannot interleave
        // coordinates. set copies x, y and z, so the argument is not kept, and a null argument
        // throws NullPointerException.
        synchronized (lowerLeftPoint3d) {
            lowerLeftPoint3d.set(newLowerLeftPoint3d);
        }
    }

    /**
     * Returns the upper left point of this rectangle in 3D space.
     * 
     * @return The upper left point of this rectangle in 3D space.
     */
    public Point3d getUpperLeftPoint3d() {
        return upperLeftPoint3d;
    }

    /**
     * Sets the upper left point of this rectangle.
     * 
     * @param newUpperLeftPoint3d
     *            The upper left point of this rectangle.
     */
    public void setUpperLeftPoint3d(Point3d newUpperLeftPoint3d) {
        synchronized (upperLeftPoint3d) {
            upperLeftPoint3d.set(newUpperLeftPoint3d);
        }
    }

    /**
     * Returns the lower right point of this rectangle.
     * 
     * @return The lower right point of this rectangle
     */
    public Point3d getLowerRightPoint3d() {
        return lowerRightPoint3d;
    }

    /**
     * Sets the lower right point of this rectangle point.
     * 
     * @param newLowerRightPoint3d
     *            The lower right point of this rectangle.
     */
    public void setLowerRightPoint3d(Point3d newLowerRightPoint3d) {
        synchronized (lowerRightPoint3d) {
            lowerRightPoint3d.set(newLowerRightPoint3d);
        }
    }

    /**
     * Returns the upper right point of this rectangle in 3D space.
     * 
     * @return The upper right point of this rectangle in 3D space.
     */
    public Point3d getUpperRightPoint3d() {
        return upperRightPoint3d;
    }

    /**
     * Sets the upper right point of this rectangle in 3D space.
     * 
     * @param newUpperRightPoint3d
     *            The upper right point of this rectangle in 3D space.
     */
    public void setUpperRightPoint3d(Point3d newUpperRightPoint3d) {
        synchronized (upperRightPoint3d) {
            upperRightPoint3d.set(newUpperRightPoint3d);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The constructor copies coordinates into fresh points, so the clone shares no Point3d
        // with this square. The arguments follow the constructor's parameter order.
        return new Square3d(lowerLeftPoint3d, lowerRightPoint3d, upperRightPoint3d, upperLeftPoint3d);
    }

    @Override
    public String toString() {

        // Produces one line per corner, in the same order the constructor takes them.
        return new StringBuilder()
                .append(getClass().getSimpleName())
                .append('\n')
                .append(" [")
                .append("lowerLeftPoint3d  = ")
                .append(lowerLeftPoint3d)
                .append('\n')
                .append("  lowerRightPoint3d = ")
                .append(lowerRightPoint3d)
                .append('\n')
                .append("  upperRightPoint3d = ")
                .append(upperRightPoint3d)
                .append('\n')
                .append("  upperLeftPoint3d  = ")
                .append(upperLeftPoint3d)
                .append(']')
                .toString();
    }
}
