/*
 * Exercises the static math helpers with small cases whose answers can be worked out by hand: 2D
 * and 3D line intersections with their status enums, point in polygon and point in plane, corner
 * elimination and convex hull, circle cutting points, metric to pixel conversion and epsilon
 * comparison. Most calls return a status and write the intersection into an out parameter that the
 * test then reads.
 */
package de.daldavik.cafm.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.cafm.math.circle.CircleCuttingPointCalculator;
import de.daldavik.cafm.math.records.LineIntersection;
import de.daldavik.cafm.math.records.PlaneIntersection;
import de.daldavik.cafm.math.records.PointInPlane;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

class GeometryTest {

    @Test
    void math2dLinesIntersectionAndPointInPolygon() {
        Point3d p = new Point3d();
        // The diagonals of the 4 by 4 square cross at (2, 2) inside both segments, so the segment
        // status comes back and p holds the crossing.
        assertEquals(LineStatus.SEGMENT_INTERSECTS,
                Math2D.linesIntersection(new Line2D.Double(0, 0, 4, 4), new Line2D.Double(0, 4, 4, 0), p));
        assertEquals(2, p.x, 1e-9);
        assertEquals(2, p.y, 1e-9);
        // The first segment ends at x = 1 and the second sits at x = 5: the infinite lines meet at
        // (5, 0), outside the first segment, so only the line status comes back, yet p is still
        // filled.
        assertEquals(LineStatus.LINE_INTERSECTS,
                Math2D.linesIntersection(new Line2D.Double(0, 0, 1, 0), new Line2D.Double(5, 1, 5, 3), p));
        assertEquals(5, p.x, 1e-9);
        assertEquals(LineStatus.PARALLEL,
                Math2D.linesIntersection(new Line2D.Double(0, 0, 1, 0), new Line2D.Double(0, 1, 1, 1), p));

        // An L of a 4 by 1 bottom bar and a 1 by 4 left bar; (0.5, 3) lies in the left bar, (3, 3)
        // in the notch that the bounding box would still cover.
        List<Point3d> lShape = List.of(new Point3d(0, 0, 0), new Point3d(4, 0, 0), new Point3d(4, 1, 0),
                new Point3d(1, 1, 0), new Point3d(1, 4, 0), new Point3d(0, 4, 0));
        assertTrue(Math2D.containsPoint(lShape, new Point3d(0.5, 3, 0)));
        assertFalse(Math2D.containsPoint(lShape, new Point3d(3, 3, 0)));
    }

    @Test
    void math3dLineAndPlaneIntersections() {
        Point3d hit = new Point3d();
        // The first line runs along x at height 1, the second along y through (2, -1, 1); they
        // meet at (2, 0, 1).
        assertEquals(LineIntersection.LINES_INTERSECTS, Math3D.linesIntersection(new Point3d(0, 0, 1),
                new Vector3d(1, 0, 0), new Point3d(2, -1, 1), new Vector3d(0, 1, 0), hit));
        assertEquals(new Point3d(2, 0, 1), hit);
        // At z = 0 and z = 1 the lines neither meet nor run parallel, so they are skew.
        assertEquals(LineIntersection.LINES_SKEW, Math3D.linesIntersection(new Point3d(0, 0, 0),
                new Vector3d(1, 0, 0), new Point3d(0, 0, 1), new Vector3d(0, 1, 0), hit));
        // a line without direction leaves a rank deficient system
        assertEquals(LineIntersection.LINES_RANK_DEFICIENT, Math3D.linesIntersection(new Point3d(0, 0, 0),
                new Vector3d(0, 0, 0), new Point3d(0, 0, 1), new Vector3d(0, 1, 0), hit));

        Point3d o1 = new Point3d(0, 0, 0), e1 = new Point3d(2, 2, 0);
        // Segments (0,0)-(2,2) and (0,2)-(2,0) cross at (1, 1).
        assertTrue(new Point3d(1, 1, 0).epsilonEquals(
                Math3D.getIntersection(o1, e1, new Point3d(0, 2, 0), new Point3d(2, 0, 0), 1e-5), 1e-9));
        // the second segment starts on the first one: its own start point comes back
        Point3d o2 = new Point3d(1, 1, 0);
        assertSame(o2, Math3D.getIntersection(o1, e1, o2, new Point3d(3, 0, 0), 1e-5));
        // The segment (3,0)-(5,0) never reaches the first segment, so null stands for no
        // intersection.
        assertNull(Math3D.getIntersection(o1, e1, new Point3d(3, 0, 0), new Point3d(5, 0, 0), 1e-5));

        // The hit (1, 2, 0) shows the first point and vector give the plane z = 0 and the second
        // pair the line dropping from (1, 2, 5).
        assertEquals(PlaneIntersection.LINE_INTERSECTS_PLANE, Math3D.lineIntersectsPlane(new Point3d(0, 0, 0),
                new Vector3d(0, 0, 1), new Point3d(1, 2, 5), new Vector3d(0, 0, -1), hit));
        assertEquals(new Point3d(1, 2, 0), hit);
        // A line through (0, 0, 5) along x keeps z = 5 and never meets the plane z = 0.
        assertEquals(PlaneIntersection.LINE_PARALLEL_TO_PLANE, Math3D.lineIntersectsPlane(new Point3d(0, 0, 0),
                new Vector3d(0, 0, 1), new Point3d(0, 0, 5), new Vector3d(1, 0, 0), hit));

        // A 2 by 2 square at height 1: (1,1,1) lies inside, (3,1,1) in its plane but beyond its
        // edge, (1,1,2) off the plane.
        List<Point3d> square = List.of(new Point3d(0, 0, 1), new Point3d(2, 0, 1), new Point3d(2, 2, 1),
                new Point3d(0, 2, 1));
        assertEquals(PointInPlane.INSIDE_PLANE, Math3D.isPointInPlane(new Point3d(1, 1, 1), square, 1e-5));
        assertEquals(PointInPlane.OUTSIDE_PLANE, Math3D.isPointInPlane(new Point3d(3, 1, 1), square, 1e-5));
        assertEquals(PointInPlane.NOT_IN_PLANE, Math3D.isPointInPlane(new Point3d(1, 1, 2), square, 1e-5));
    }

    @Test
    void analysesHullAndCorners() {
        // The bottom edge holds the collinear point (2,0,0), and (2,1,0) is a dent pointing
        // inwards.
        Point3d[] points = { new Point3d(0, 0, 0), new Point3d(2, 0, 0), new Point3d(4, 0, 0), new Point3d(4, 4, 0),
                new Point3d(2, 1, 0), new Point3d(0, 4, 0) };
        // Only the collinear point is dropped, so 5 of the 6 remain; the dent stays a corner,
        // which makes the shape non-convex.
        List<Point3d> corners = Analyses.eleminateNonCorners(points, 1);
        assertEquals(5, corners.size());
        assertFalse(corners.contains(new Point3d(2, 0, 0)));
        assertFalse(Analyses.convexTest(points, 1));

        List<Point3d> hull = Analyses.convexHull2D(points, 1);
        // The hull drops both the collinear point and the dent, and the expected list runs
        // counterclockwise from the origin.
        assertEquals(List.of(new Point3d(0, 0, 0), new Point3d(4, 0, 0), new Point3d(4, 4, 0), new Point3d(0, 4, 0)), hull);
        assertTrue(Analyses.convexTest(hull, 1));
    }

    @Test
    void circleCuttingPointsAndPixelConversion() {
        // A circle of radius 1 centred at (1, 1) and the point (3, 3): both expected cuts lie on
        // the line from the centre to (3, 3), at (1 ± h, 1 ± h) with h = √0.5, the nearer one
        // first.
        Point2D.Double[] cut = CircleCuttingPointCalculator.calculateCuttingPoints(new Ellipse2D.Double(0, 0, 2, 2),
                new Point2D.Double(3, 3));
        double h = Math.sqrt(0.5);
        assertEquals(1 + h, cut[0].x, 1e-9);
        assertEquals(1 + h, cut[0].y, 1e-9);
        assertEquals(1 - h, cut[1].x, 1e-9);
        assertEquals(1 - h, cut[1].y, 1e-9);

        // 2.54 cm is one inch, which at 96 pixels per inch gives 96 pixels.
        assertEquals(96, Convert.metricToPixel(2.54, Convert.METRIC_CM, 96));
        assertEquals(25.4, Convert.pixelToMetric(96, Convert.METRIC_MM, 96), 1e-9);
        // Without a resolution argument both calls use the same default, so 1 dm and 100 mm must
        // give the same pixel count.
        assertEquals(Convert.metricToPixel(1, Convert.METRIC_DM),
                Convert.metricToPixel(100, Convert.METRIC_MM));
    }

    @Test
    void mathsComparesWithAnEpsilonPrintedInScientificNotation() {
        // 1.0E-5 must not round the difference to four places, so 0.00004 is not within it
        assertFalse(Maths.equals(0.0, 0.00004, Maths.D00001));
        // compare reports 1 because 0.00004 exceeds 0.0 by more than the epsilon.
        assertEquals(1, Maths.compare(0.00004, 0.0, Maths.D00001));
        // A difference equal to the epsilon still counts as equal.
        assertTrue(Maths.equals(0.0, 0.00001, Maths.D00001));
    }
}
