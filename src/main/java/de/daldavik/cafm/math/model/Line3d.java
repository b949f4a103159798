package de.daldavik.cafm.math.model;

import de.daldavik.cafm.math.Math3D;

import java.util.Objects;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

/**
 * A line defined by a start and an end point in 3D space.
 */
public class Line3d {

    /**
     * Start point in 3D space.
     */
    private Point3d startPoint3d;

    /**
     * End point in 3D space.
     */
    private Point3d endPoint3d;

    /**
     * Creates a line from two points.
     * 
     * @param startPoint3d
     *            The start point of the line in 3D space.
     * @param endPoint3d
     *            The end point of the line in 3D space.
     */
    public Line3d(Point3d startPoint3d, Point3d endPoint3d) {
        // The given Point3d references are stored, not copied, so later changes to a passed point
        // also move this line.
        this.startPoint3d = startPoint3d;
        this.endPoint3d = endPoint3d;
    }

    /**
     * Returns the start point of the line in 3D space.
     * 
     * @return The start point of the line in 3D space.
     */
    public Point3d getStartPoint3d() {
        // Returns the stored instance; changing it changes this line.
        return startPoint3d;
    }

    /**
     * Sets the start point of the line in 3D space.
     * 
     * @param startPoint3d
     *            The start point of the line in 3D space.
     */
    public void setStartPoint3d(Point3d startPoint3d) {
        this.startPoint3d = startPoint3d;
    }

    /**
     * Returns the end point of the line in 3D space.
     * 
     * @return The end point of the line in 3D space.
     */
    public Point3d getEndPoint3d() {
        return endPoint3d;
    }

    /**
     * Sets the end point of the line in 3D space.
     * 
     * @param endPoint3d
     *            The end point of the line in 3D space.
     */
    public void setEndPoint3d(Point3d endPoint3d) {
        this.endPoint3d = endPoint3d;
    }

    /**
     * Returns the length of the line, the euclidian distance of both points.
     * 
     * @return The length of the line, or 0 if a point is missing.
     */
    public double getLength() {
        // A line with either point null has length 0 instead of throwing.
        if (Objects.nonNull(startPoint3d) && Objects.nonNull(endPoint3d)) {
            return startPoint3d.distance(endPoint3d);
        } else {
            return 0.0d;
        }
    }

    /**
     * Returns the intersection point of this {@code Line3d} and the {@code line3d} parameter.
     * 
     * @param line3d
     *            A second {@code Line3d}.
     * @param epsilon
     *            The tolerance used by the intersection calculation.
     * @return The intersection point.
     */
    public Tuple3d getIntersection(Line3d line3d, double epsilon) {
        // The other line's points are read directly, so a null line3d throws NullPointerException
        // here. The tolerance is passed through unchanged.
        return Math3D.getIntersection(this.startPoint3d, this.endPoint3d,
                line3d.startPoint3d, line3d.endPoint3d, epsilon);
    }

}
