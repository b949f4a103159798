/*
 * Orders 2D points by their distance to a fixed reference point, nearer first.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint;

import java.awt.geom.Point2D;
import java.util.Comparator;

public class Point2DDistanceComparator implements Comparator<Point2D> {
    private static final double DISTANCE_SCALE = 1000.0;

    private final Point2D point2d;

    public Point2DDistanceComparator(Point2D p) {
        point2d = p;
    }

    @Override
    public int compare(Point2D o1, Point2D o2) {
        // The difference in distance is multiplied by 1000 and truncated to int, so distances
        // closer than 0.001 compare as equal: 2.0005 against 2.0 gives 0.5, which the cast turns
        // into 0.
        return (int) ((o1.distance(point2d) - o2.distance(point2d)) * DISTANCE_SCALE);
    }
}
