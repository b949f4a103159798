package de.daldavik.cafm.math.graph.geometric;

import javax.vecmath.Point3d;

/**
 * Equality is identity, so several vertices may share one point.
 */
public class DefaultVertex implements Vertex {

    private final Point3d point;

    public DefaultVertex(Point3d point) {
        this.point = point;
    }

    @Override
    public Point3d getPoint3d() {
        return point;
    }

    @Override
    public String toString() {
        return String.valueOf(point);
    }
}
