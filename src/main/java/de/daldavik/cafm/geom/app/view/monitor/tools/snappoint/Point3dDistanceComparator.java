/*
 * Orders 3D points by their distance to a fixed reference point, nearer first.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint;

import java.util.Comparator;

import javax.vecmath.Point3d;

public class Point3dDistanceComparator implements Comparator<Point3d> {

    private static final double DISTANCE_SCALE = 1000.;

    private final Point3d point3d;

    public Point3dDistanceComparator(Point3d p) {
        point3d = p;
    }

    @Override
    public int compare(Point3d o1, Point3d o2) {
        // The scaled difference is truncated to int: distances 3.0004 and 3.0 give 0.4, cast to 0,
        // so the two points count as equal.
        return (int) ((o1.distance(point3d) - o2.distance(point3d)) * DISTANCE_SCALE);
    }
}
