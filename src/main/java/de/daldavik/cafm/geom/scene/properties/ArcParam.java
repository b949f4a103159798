/*
 * Describes an arc by center, radius, and start and end angles, with the swept extent derived on
 * demand.
 */
package de.daldavik.cafm.geom.scene.properties;

import javax.vecmath.Point3d;

public class ArcParam {

    private final Point3d center;
    private final double radius;
    private final double startAngle;
    private final double endAngle;

    public ArcParam(Point3d center, double radius,
            double startAngle, double endAngle) {
        // The point is copied, so later changes to the caller's point leave the arc alone.
        this.center = new Point3d(center);
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    public Point3d getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }

    /**
     * Adds 2π until the difference is non-negative. For example, start 5.5 and end 0.5 give -5.0,
     * which becomes about 1.28.
     */
    public double getExtend() {
        double extend = endAngle - startAngle;
        while (extend < 0) {
            extend += Math.PI * 2.;
        }
        return extend;
    }
}
