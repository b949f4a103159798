/*
 * Static 2D geometry helpers on javax.vecmath Point3d and java.awt.geom shapes, which read only x
 * and y for the geometry. The vector primitives add, sub, scalePoint, dot, length and normalize
 * always return new points and are the building blocks for the rest: point-side classification,
 * line intersection solved as a 2x2 Matrix system, ray-casting point-in-polygon, shoelace area and
 * centroid, ring orientation, corner filtering, and de Casteljau subdivision of lines and Bezier
 * curves. Line2D overloads turn endpoints into Point3d through Convert2D3d and delegate to the
 * Point3d versions. No state is kept between calls; randomness enters only through magic, which
 * supplies ray directions and sample points.
 */
package de.daldavik.cafm.math;

import de.daldavik.cafm.math.matrix.Matrix;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.vecmath.Point3d;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public class Math2D {

    private Math2D() {
    }

    /**
     * Applies the standard counter-clockwise rotation matrix about the origin, with the angle in
     * radians; the input z is dropped and the result has z 0. Example: (1,0) rotated by pi/2 gives
     * about (0,1,0).
     */
    public static Point3d rotate(Point3d i_Point3d, double i_dAngle) {
        double dCos = Math.cos((i_dAngle));
        double dSin = Math.sin((i_dAngle));
        Point3d rotatedPoint3d = new Point3d();
        rotatedPoint3d.set(i_Point3d.getX() * dCos - i_Point3d.getY() * dSin, i_Point3d.getX() * dSin + i_Point3d.getY() * dCos, 0);
        return rotatedPoint3d;
    }

    /**
     * Moves the point so the pivot is the origin, rotates it, then moves it back; the result z is
     * always 0. Example: point (2,1), pivot (1,1), angle pi/2: offset (1,0) rotates to (0,1),
     * giving (1,2,0).
     */
    public static Point3d rotate(Point3d i_Point3d, Point3d i_Pivot, double i_dAngle) {
        Point3d pnt = new Point3d(i_Point3d.getX() - i_Pivot.getX(), i_Point3d.getY() - i_Pivot.getY(), i_Point3d.getZ() - i_Pivot.getZ());
        pnt = Math2D.rotate(pnt, i_dAngle);
        pnt.set(pnt.getX() + i_Pivot.getX(), pnt.getY() + i_Pivot.getY(), 0.0d);
        return pnt;
    }

    /**
     * Get the directed angle [radians] from v1 to v2
     * @param v1
     * @param v2
     * @return value in range 0..6.283...
     */
    public static double angle(Point3d v1, Point3d v2) {
        // The cosine is clamped because rounding can push the quotient just outside [-1,1], where
        // acos would return NaN. A zero-length vector yields NaN, which fails both comparisons and
        // passes through.
        double vDot = dot(v1, v2) / (length(v1) * length(v2));
        if (vDot < -1.0) {
            vDot = -1.0;
        } else if (vDot > 1.0) {
            vDot = 1.0;
        }

        double angle = Math.acos(vDot);

        // Kreuzprodukt für Richtung bestimmen
        double zCross = v1.getX() * v2.getY() - v1.getY() * v2.getX();
        // A negative z of the cross product means v2 lies clockwise of v1, so the angle is taken
        // the long way round. Example: v1=(1,0), v2=(0,-1): acos gives pi/2, zCross is -1, result
        // 3pi/2.
        if (zCross < 0) {
            angle = 2 * Math.PI - angle;
        }

        return angle;
    }

    /**
     * Angle in degrees between two lines given by their slopes, from tan(theta) =
     * (m1-m2)/(1+m1*m2) and mapped into [0,180). Example: m1=1, m2=0 gives atan(1) = 45; m1=0,
     * m2=1 gives -45, which becomes 135.
     */
    public static double angleOfIntersection(double m1, double m2) {
        double dRet = Math.toDegrees(Math.atan((m1 - m2) / (1 + m1 * m2)));
        // deal with NaN
        if (m1 == m2) {
            dRet = 0;
        } else if (Double.isNaN(dRet)) {
            if ((Double.isInfinite(m1) && m2 == 0) || (m1 == 0 && Double.isInfinite(m2)) || m1 == -1 / m2 || m2 == -1 / m1) {
                dRet = 90;

            }
        }

        if (dRet < 0) {
            dRet = 180 + dRet;
        }

        return dRet;
    }

    /**
     * Uses only x and y; z never takes part.
     */
    public static double dot(Point3d v1, Point3d v2) {
        return v1.getX() * v2.getX() + v1.getY() * v2.getY();
    }

    /**
     * Euclidean length in the xy plane; z is ignored.
     */
    public static double length(Point3d i_Point3d) {
        return Math.sqrt(Math.pow(i_Point3d.getX(), 2) + Math.pow(i_Point3d.getY(), 2));
    }

    public static double length(Line2D i_Line2D) {
        return Math2D.length(Convert2D3d.getPoint3d(i_Line2D.getP1()), Convert2D3d.getPoint3d(i_Line2D.getP2()));
    }

    /**
     * Distance between two points, computed as the planar length of their difference.
     */
    public static double length(Point3d i_StartPoint3d, Point3d i_EndPoint3d) {
        Point3d sub = Math2D.sub(i_EndPoint3d, i_StartPoint3d);
        return Math2D.length(sub);
    }

    /**
     * Divides all three components by the planar length, so z is scaled but not counted. A zero
     * vector gives 0/0, and therefore NaN components.
     */
    public static Point3d normalize(Point3d i_Point3d) {
        double n = Math2D.length(i_Point3d);
        return new Point3d((i_Point3d.getX() / n),
                (i_Point3d.getY() / n),
                (i_Point3d.getZ() / n));
    }

    public static Point3d orthogonal(Line2D i_Line2D, Point3d i_Point3d) {
        return Math2D.orthogonal(Convert2D3d.getPoint3d(i_Line2D.getP1()), Convert2D3d.getPoint3d(i_Line2D.getP2()), i_Point3d);
    }

    /**
     * Projects the relative point onto the line through the two points: l is the line parameter of
     * the foot point pf, and the returned vector runs from pf to the point, perpendicular to the
     * line. Example: line (0,0)-(2,0), point (1,3): a=(2,0), l=2/4=0.5, pf=(1,0), result (0,3).
     * Coincident line points make dot(a,a) zero.
     */
    public static Point3d orthogonal(Point3d i_Vector1Point, Point3d i_Vector2Point, Point3d i_RelPoint3d) {
        Point3d a = sub(i_Vector2Point, i_Vector1Point);
        double l = dot(sub(i_RelPoint3d, i_Vector1Point), a) / dot(a, a);
        // Fußpunktermittlung orthogonale
        Point3d pf = add(i_Vector1Point, scalePoint(a, l));
        return sub(i_RelPoint3d, pf);
    }

    public static Point3d normalLine2D(Line2D i_Line2D) {
        return Math2D.normal(Convert2D3d.getPoint3d(i_Line2D.getP1()), Convert2D3d.getPoint3d(i_Line2D.getP2()));
    }

    /**
     * Builds a unit perpendicular by projecting a randomly placed point onto the line and
     * normalizing the offset. A random point almost surely lies off the line. The loop repeats
     * while normal is null.
     */
    public static Point3d normal(Point3d i_Vector1Point, Point3d i_Vector2Point) {
        Point3d normal = null;
        while (normal == null) {
            double x = magic();
            double y = magic();
            normal = Math2D.normalize(Math2D.orthogonal(i_Vector1Point, i_Vector2Point, new Point3d(x, y, 0)));
            if (normal.getX() == Double.NaN || normal.getY() == Double.NaN) {
                normal = null;
            }
        }
        // Picks the sign of the normal from the segment direction. Rising segments (x and y
        // increasing) get a normal with x at most 0. Segments with x not increasing and y
        // decreasing get a normal with x at least 0. Example: (0,0)->(1,1) may sample
        // (0.707,-0.707), which is flipped to (-0.707,0.707).
        if (i_Vector1Point.getX() < i_Vector2Point.getX()) {
            if (i_Vector1Point.getY() < i_Vector2Point.getY() && normal.getX() > 0) {
                normal = Math2D.scalePoint(normal, -1.0d);
            }
        } else if (i_Vector1Point.getY() > i_Vector2Point.getY() && normal.getX() < 0) {
            normal = Math2D.scalePoint(normal, -1.0d);
        }
        return normal;
    }

    /**
     * Copies the left operand first, so neither argument is modified; sub and scalePoint below
     * follow the same pattern.
     */
    public static Point3d add(Point3d i_Left, Point3d i_Right) {
        Point3d sum = new Point3d(i_Left);
        sum.add(i_Right);
        return sum;
    }

    public static Point3d sub(Point3d i_Left, Point3d i_Right) {
        Point3d difference = new Point3d(i_Left);
        difference.sub(i_Right);
        return difference;
    }

    public static Point3d scalePoint(Point3d i_Left, double i_Scalar) {
        Point3d scaledPoint3d = new Point3d(i_Left);
        scaledPoint3d.scale(i_Scalar);
        return scaledPoint3d;
    }

    /**
     * Uses epsilon 0, so ORIGIN and DESTINATION are reported only for exact endpoint matches.
     */
    public static PointStatus classifyPoint3dOnLine2D(Line2D line, Point3d testPoint) {
        return Math2D.classify(Convert2D3d.getPoint3d(line.getP1()), 
                Convert2D3d.getPoint3d(line.getP2()), testPoint, 0);
    }

    /**
     * The checks run in order. Endpoint proximity comes first, measured by Point3d.distance, which
     * includes z. Then the sign of the cross product of start->end and start->test: positive is
     * LEFT, negative is RIGHT. Collinear points are BEHIND when opposite in x or y, BEYOND when
     * farther than the end, else BETWEEN. Example with start (0,0) and end (2,0): (1,1) gives
     * sa=2, LEFT; (-1,0) gives a.x*b.x=-2, BEHIND; (3,0) gives BEYOND.
     */
    public static PointStatus classify(Point3d startPoint, Point3d endPoint, Point3d testPoint, double epsilon) {

        if (startPoint.distance(testPoint) <= epsilon) {
            return PointStatus.ORIGIN;
        }

        if (endPoint.distance(testPoint) <= epsilon) {
            return PointStatus.DESTINATION;
        }
        Point3d a = sub(endPoint, startPoint);
        Point3d b = sub(testPoint, startPoint);
        double sa = a.getX() * b.getY() - b.getX() * a.getY();

        if (sa > 0.0) {
            return PointStatus.LEFT;
        }

        if (sa < 0.0) {
            return PointStatus.RIGHT;
        }

        if ((a.getX() * b.getX() < 0.0) || (a.getY() * b.getY() < 0.0)) {
            return PointStatus.BEHIND;
        }

        if (Math2D.length(a) < Math2D.length(b)) {
            return PointStatus.BEYOND;
        }

        return PointStatus.BETWEEN;

    }

    /**
     * Compares unit vectors with exact component equality, then again after negating x and y to
     * accept opposite directions; z is left as is. Because equality is exact, results depend on
     * floating-point rounding of the two normalizations.
     */
    public static boolean isLinearlyDependent(Point3d u, Point3d v) {
        Point3d v1 = Math2D.normalize(u);
        Point3d v2 = Math2D.normalize(v);
        boolean rc = v1.equals(v2);
        if (!rc) {
            v1.set(-(v1.getX()), -(v1.getY()), v1.getZ());
            rc = v1.equals(v2);
        }
        return rc;
    }

    /**
     * The z component of the planar cross product; it is zero for parallel vectors and its sign
     * gives the turn direction.
     */
    public static double determinante(Point3d i_Point3d1, Point3d i_Point3d2) {
        return (i_Point3d1.getX() * i_Point3d2.getY()) - (i_Point3d1.getY() * i_Point3d2.getX());
    }

    /**
     * Converts each line into an origin at P1 and a direction P1->P2, then delegates; the
     * intersection is written into the given point.
     */
    public static LineStatus linesIntersection(Line2D i_Line1, Line2D i_Line2, Point3d out_Intersection3d) {
        Point3d i_Dir1 = sub(Convert2D3d.getPoint3d(i_Line1.getP2()), Convert2D3d.getPoint3d(i_Line1.getP1()));
        Point3d i_Dir2 = sub(Convert2D3d.getPoint3d(i_Line2.getP2()), Convert2D3d.getPoint3d(i_Line2.getP1()));
        return Math2D.linesIntersection(Convert2D3d.getPoint3d(i_Line1.getP1()), i_Dir1, Convert2D3d.getPoint3d(i_Line2.getP1()), i_Dir2, out_Intersection3d);
    }
    
    /**
     * Passes null as the output point, so only the status reaches the caller.
     */
    public static LineStatus getLineStatus(Point3d i_StartLine1, Point3d i_EndLine1,
            Point3d i_StartLine2, Point3d i_EndLine2) {
    return linesIntersection(i_StartLine1, sub(i_EndLine1, i_StartLine1),
                i_StartLine2, sub(i_EndLine2, i_StartLine2), null);
    }

    /**
     * Directions are normalized, so the determinant equals the sine of the angle between them. The
     * 0.1 threshold therefore treats lines within about 5.7 degrees as parallel.
     */
    public static LineStatus linesIntersection(Point3d i_LineOrg1, Point3d i_LineDir1,
            Point3d i_LineOrg2, Point3d i_LineDir2, Point3d out_Intersection3d) {
        try {
            Point3d dir1 = normalize(i_LineDir1);
            Point3d dir2 = normalize(i_LineDir2);
            double determinante = determinante(dir1, dir2);

            if (Math.abs(determinante) < 0.1) {
                //PARALLEL
                Point3d p = new Point3d(i_LineOrg1);
                p = Math2D.add(p, i_LineDir1);
                // The distance from the second origin to the infinite first line decides between
                // IDENTICAL and PARALLEL, with the same 0.1 tolerance.
                double distance = Convert2D3d.createLine2D(i_LineOrg1, p).ptLineDist(i_LineOrg2.getX(), i_LineOrg2.getY());
                if (distance < 0.1) {
                    return LineStatus.IDENTICAL;
                }
                return LineStatus.PARALLEL;
            }
                // Solves org1 + s*dir1 = org2 + t*dir2 as [dir1, -dir2]*[s,t]^T = org2 - org1. Row
                // 1 of the solution is t, which places the point on the second line.
                double vals[][] = {
                    {dir1.getX(), -dir2.getX()},
                    {dir1.getY(), -dir2.getY()}
                };
            Matrix aMatrix = new Matrix(vals);

            double sln[][] = {
                {-i_LineOrg1.getX() + i_LineOrg2.getX()},
                {-i_LineOrg1.getY() + i_LineOrg2.getY()}
            };
            Matrix bMatrix = new Matrix(sln);

            Matrix xMatrix = aMatrix.solve(bMatrix);
            double lambda = xMatrix.get(1, 0);
            double x = i_LineOrg2.getX() + (lambda * (dir2.getX()));
            double y = i_LineOrg2.getY() + (lambda * (dir2.getY()));
            // A null output argument is replaced by a local point; the containment test below
            // still needs coordinates.
            if (out_Intersection3d == null) {
                out_Intersection3d = new Point3d();
            }
            out_Intersection3d.set(x, y, 0);

            // Segment ends use the unnormalized directions, so the ranges cover the actual
            // segments. The point counts as SEGMENT_INTERSECTS only when its x and y pass
            // NumberRange.inRange for both segments' boxes, each built with 0.1. Otherwise only
            // the infinite lines cross.
            Point3d endPnt1 = new Point3d(i_LineOrg1.getX() + i_LineDir1.getX(), i_LineOrg1.getY() + i_LineDir1.getY(), 0);
            Point3d endPnt2 = new Point3d(i_LineOrg2.getX() + i_LineDir2.getX(), i_LineOrg2.getY() + i_LineDir2.getY(), 0);
            NumberRange<Double> r1x = new NumberRange<>(Math.min(i_LineOrg1.getX(), endPnt1.getX()), Math.max(i_LineOrg1.getX(), endPnt1.getX()), 0.1);
            NumberRange<Double> r1y = new NumberRange<>(Math.min(i_LineOrg1.getY(), endPnt1.getY()), Math.max(i_LineOrg1.getY(), endPnt1.getY()), 0.1);
            NumberRange<Double> r2x = new NumberRange<>(Math.min(i_LineOrg2.getX(), endPnt2.getX()), Math.max(i_LineOrg2.getX(), endPnt2.getX()), 0.1);
            NumberRange<Double> r2y = new NumberRange<>(Math.min(i_LineOrg2.getY(), endPnt2.getY()), Math.max(i_LineOrg2.getY(), endPnt2.getY()), 0.1);

            if (r1x.inRange(out_Intersection3d.getX()) && (r1y.inRange(out_Intersection3d.getY())) && (r2x.inRange(out_Intersection3d.getX())) && (r2y.inRange(out_Intersection3d.getY()))) {
                return LineStatus.SEGMENT_INTERSECTS;
            }
            return LineStatus.LINE_INTERSECTS;

        } catch (Exception ex) {
            // Any exception raised in the block is logged at SEVERE and turned into DEFICIENT
            // instead of being rethrown.
            Logger.getLogger(Math2D.class
                    .getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        
        
        
        return LineStatus.DEFICIENT;

    }

    /**
     * A point equal to a vertex (List.contains uses equals, which is exact) counts as inside
     * without casting a ray. Otherwise a ray with a new random direction is cast until inside
     * completes without a JordanException; the retry loop has no limit.
     */
    public static boolean containsPoint(List<Point3d> i_Point3dList, Point3d i_Point3d) {
        boolean bRet = true;
        if (!i_Point3dList.contains(i_Point3d)) {
            boolean ready = false;
            while (!ready) {
                try {
                    bRet = Math2D.inside(i_Point3dList, i_Point3d, magic(), magic());
                    ready = true;
                } catch (JordanException e) {
                }
            }
        }
        return bRet;
    }

    /**
     * Ray-casting parity test. The ray is a long finite segment whose x and y offsets each lie in
     * [314159.2653589793, 414159.2653589793), so it always points into the upper-right quadrant.
     * Example: square (0,0),(1,0),(1,1),(0,1) and point (0.5,0.5): one edge is crossed, odd,
     * inside.
     */
    private static boolean inside(List<Point3d> i_Point3ds, Point3d i_Point3d, double i_dMagicX, double i_dMagicY) throws JordanException {
        int treffer = 0;
        Line2D.Double ray = new Line2D.Double();
        Line2D.Double polygonEdge = new Line2D.Double();
        Point3d lastIntersection = null;

        ray.setLine(i_Point3d.getX(), i_Point3d.getY(), i_Point3d.getX() + i_dMagicX, i_Point3d.getY() + i_dMagicY);
        for (int j = 0; j < i_Point3ds.size(); j++) {
            // Edges join consecutive vertices, and the last edge wraps back to the first vertex. A
            // list that repeats its start point at the end thus adds a zero-length edge.
            if (j < i_Point3ds.size() - 1) {
                polygonEdge.setLine(i_Point3ds.get(j).getX(), i_Point3ds.get(j).getY(),
                        i_Point3ds.get(j + 1).getX(), i_Point3ds.get(j + 1).getY());
            } else {
                polygonEdge.setLine(i_Point3ds.get(j).getX(), i_Point3ds.get(j).getY(),
                        i_Point3ds.get(0).getX(), i_Point3ds.get(0).getY());
            }
            if (ray.intersectsLine(polygonEdge)) {
                Point3d p = new Point3d();
                // Computes the crossing point only to compare it with the previous hit; the status
                // returned is not used.
                linesIntersection(ray, polygonEdge, p);
                // Two consecutive edges hit at the same point means the ray passes through their
                // shared vertex, which would be counted twice and spoil the parity. The exception
                // makes containsPoint retry in another direction.
                if (p.equals(lastIntersection)) {
                    throw new JordanException();
                }
                treffer++;
                lastIntersection = p;
            }
        }
        return treffer % 2 != 0; // liefert true bei ungerader Anzahl von Kanten
    }

    /**
     * Reports overlap when the rectangle's centre or any of its four corners lies inside the
     * polygon, tested in that order and stopping at the first hit.
     */
    public static boolean intersects(List<Point3d> i_Points, Rectangle2D i_Bounds) {
        boolean bRet = containsPoint(i_Points, new Point3d(i_Bounds.getCenterX(), i_Bounds.getCenterY(), 0));
        if (!bRet) {
            bRet = containsPoint(i_Points, new Point3d(i_Bounds.getMinX(), i_Bounds.getMinY(), 0));
        }
        if (!bRet) {
            bRet = containsPoint(i_Points, new Point3d(i_Bounds.getMaxX(), i_Bounds.getMaxY(), 0));
        }
        if (!bRet) {
            bRet = containsPoint(i_Points, new Point3d(i_Bounds.getMinX(), i_Bounds.getMaxY(), 0));
        }
        if (!bRet) {
            bRet = containsPoint(i_Points, new Point3d(i_Bounds.getMaxX(), i_Bounds.getMinY(), 0));
        }
        return bRet;
    }

    /**
     * Requires all four rectangle corners inside the polygon; && stops at the first corner
     * outside.
     */
    public static boolean encloses(List<Point3d> i_Points, Rectangle2D i_Bounds) {
        return containsPoint(i_Points, new Point3d(i_Bounds.getMinX(), i_Bounds.getMinY(), 0))
                && containsPoint(i_Points, new Point3d(i_Bounds.getMaxX(), i_Bounds.getMaxY(), 0))
                && containsPoint(i_Points, new Point3d(i_Bounds.getMinX(), i_Bounds.getMaxY(), 0))
                && containsPoint(i_Points, new Point3d(i_Bounds.getMaxX(), i_Bounds.getMinY(), 0));
    }

    /**
     * List overloads copy into an array and delegate to the varargs versions.
     */
    public static double gaussArea(List<Point3d> i_Point3dList) {
        return Math2D.gaussArea(i_Point3dList.toArray(new Point3d[i_Point3dList.size()]));
    }

    public static double gaussArea(Point3d... i_Point3ds) {
        return Math.abs(Math2D.signedGaussArea(i_Point3ds));
    }

    public static double signedGaussArea(List<Point3d> i_Point3dList) {
        return Math2D.signedGaussArea(i_Point3dList.toArray(new Point3d[i_Point3dList.size()]));
    }

    /**
     * Trapezoid form of the shoelace formula: each edge adds (y1+y2)*(x1-x2), and the sum is
     * halved. The closing edge is added only when the last point differs from the first. Fewer
     * than 3 points give 0. Counter-clockwise rings come out positive. Example:
     * (0,0),(1,0),(1,1),(0,1) sums 0+0+2+0 = 2, area 1.
     */
    public static double signedGaussArea(Point3d... i_Point3ds) {
        double area = 0.0d;
        int length = i_Point3ds.length;
        if (length > 2) {
            Point3d point3d1 = i_Point3ds[0];
            for (int k = 1; k < length; k++) {
                Point3d point3d2 = i_Point3ds[k];
                area += (point3d1.getY() + point3d2.getY()) * (point3d1.getX() - point3d2.getX());
                point3d1 = point3d2;
            }
            if (!i_Point3ds[0].equals(i_Point3ds[length - 1])) {
                Point3d point3d2 = i_Point3ds[0];
                area += (point3d1.getY() + point3d2.getY()) * (point3d1.getX() - point3d2.getX());
            }
        }
        return area / 2;
    }

    /**
     * Center M (mx, my), radius r solves: (x1-mx)2+(y1-my)2=r2 and
     * (x2-mx)2+(y2-my)2=r2.
     *
     * @return Point3d m1Point3d and Point3d m2Point3d arrays containing the
     * two possible centers of the circle.
     *
     *     +---------------------------------------------------------+
     *     | t   = sqrt(r^2 / ((x1 - x2)^2 + (y1 - y2)^2) - 1/4)     |
     *     | mx1 = (x1 + x2) / 2 + t * (y1 - y2)                     |
     *     | my1 = (y1 + y2) / 2 + t * (x2 - x1)                     |
     *     | mx2 = (x1 + x2) / 2 - t * (y1 - y2)                     |
     *     | my2 = (y1 + y2) / 2 - t * (x2 - x1)                     |
     *     +---------------------------------------------------------+
     *
     * @param i_Point3d1 first 2D point of arc
     * @param i_Point3d2 second 2D point of arc
     * @param i_dRadius radius of the circle
     */
    public static Point3d[] getCircleCenter(Point3d i_Point3d1, Point3d i_Point3d2, double i_dRadius) {
        // Worked example: (0,0),(2,0), r=sqrt(2): t = sqrt(2/4 - 1/4) = 0.5, giving centres (1,1)
        // and (1,-1). A radius below half the chord makes the sqrt argument negative, and
        // coincident points give infinity*0; either way the centres are NaN.
        double x1 = i_Point3d1.getX();
        double y1 = i_Point3d1.getY();
        double x2 = i_Point3d2.getX();
        double y2 = i_Point3d2.getY();
        double t1
                = Math.sqrt(
                        Math.pow(i_dRadius, 2)
                        / (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2))
                        - 1.0 / 4.0);
        double t2 = -t1;

        // (y1-y2, x2-x1) is the chord direction turned 90 degrees counter-clockwise. With t1 >= 0
        // the first centre lies left of p1->p2 and the second lies right.
        Point3d m1Point3d = new Point3d(0.5 * (x1 + x2) + t1 * (y1 - y2),
                0.5 * (y1 + y2) + t1 * (x2 - x1), 0.0);
        Point3d m2Point3d = new Point3d(0.5 * (x1 + x2) + t2 * (y1 - y2),
                0.5 * (y1 + y2) + t2 * (x2 - x1), 0.0);
        Point3d[] centers = {m1Point3d, m2Point3d};
        return centers;
    }

    /**
     * Schwerpunkt eines Polygons nach der Gaußschen Trapezformel.
     * Liefert null, wenn die Fläche (nahezu) null ist.
     */
    public static Point3d centroid(List<Point3d> i_Point3dList) {
        return Math2D.centroid(i_Point3dList.toArray(new Point3d[i_Point3dList.size()]));
    } 

    /**
     * Schwerpunkt eines Polygons nach der Gaußschen Trapezformel.
     * Liefert null, wenn die Fläche (nahezu) null ist.
     */
    public static Point3d centroid(Point3d... i_Point3ds) {
        // Uses the signed area so that orientation cancels between numerator and denominator.
        // Areas of 1e-4 or less, including lists with fewer than 3 points, return null before any
        // element is read.
        Point3d centroid = null;
        double GA = Math2D.signedGaussArea(i_Point3ds);
        if (Math.abs(GA) > 1e-4) {
            GA *= 6;
            double x = 0;
            double y = 0;
            Point3d p1, p0 = i_Point3ds[0];
            p1 = null;
            for (int i = 1; i < i_Point3ds.length; i++) {
                p1 = i_Point3ds[i];
                // Each edge adds (xi+xj) and (yi+yj) times the cross term xi*yj - xj*yi, and the
                // totals are divided by 6A. Example: unit square (0,0),(1,0),(1,1),(0,1): x=3,
                // y=3, 6A=6, centroid (0.5,0.5).
                x += (p0.getX() + p1.getX()) * (p0.getX() * p1.getY() - p1.getX() * p0.getY());
                y += (p0.getY() + p1.getY()) * (p0.getX() * p1.getY() - p1.getX() * p0.getY());
                p0 = p1;
            }
            // The closing edge is added only when the list does not already end on its first
            // point.
            if (!i_Point3ds[0].equals(p1)) {
                p1 = i_Point3ds[0];
                x += (p0.getX() + p1.getX()) * (p0.getX() * p1.getY() - p1.getX() * p0.getY());
                y += (p0.getY() + p1.getY()) * (p0.getX() * p1.getY() - p1.getX() * p0.getY());
            }
            centroid = new Point3d(x / GA, y / GA, 0.0D);
        }
        return centroid;
    }

    /**
     * Set CounterClockWise order for a loop of coordinates (ring or polygon).
     *
     * The algorithm sums up the signed areas of the triangles defined by two
     * adjacent points and the origin (shoelace formula).
     *
     * The sign of the result corresponds to the orientation of the ring:
     * <ul>
     * <li>Positive: the ring is counterclockwise</li>
     * <li>Negative: the ring is clockwise</li>
     * </ul>
     * A clockwise ring is reversed. Two points are ordered by ascending x.
     *
     * @param i_Point3ds
     */
    public static void setCCW(List<Point3d> i_Point3ds) {
        // A null list is treated as empty and left unchanged.
        int size = i_Point3ds != null ? i_Point3ds.size() : 0;
        if (size == 2) {
            // LINE: order the two points by x
            Point3d p1 = i_Point3ds.get(0);
            Point3d p2 = i_Point3ds.get(1);
            if (p2.getX() < p1.getX()) {
                Collections.swap(i_Point3ds, 0, 1);
            }
        } else if (size > 2) {
            // a closing point equal to the start point is not counted
            if (Objects.equals(i_Point3ds.get(0), i_Point3ds.get(size - 1))) {
                // The duplicated closing point is left out of the count so it adds no zero-length
                // edge to the sum.
                size -= 1;
            }
            // a ring needs at least 3 unique vertices
            if (size > 2) {
                // shoelace summation of the edges
                int iMax = size - 1;
                // Both sums start with the wrap-around edge from the last unique vertex to the
                // first; the loop adds the remaining edges, and half of t1+t2 is the signed
                // shoelace area.
                double t1 = i_Point3ds.get(iMax).getX() * i_Point3ds.get(0).getY();
                double t2 = -i_Point3ds.get(0).getX() * i_Point3ds.get(iMax).getY();
                for (int i = 0; i < iMax; i++) {
                    t1 += i_Point3ds.get(i).getX() * i_Point3ds.get(i + 1).getY();
                    t2 -= i_Point3ds.get(i + 1).getX() * i_Point3ds.get(i).getY();
                }
                // finally we see if we need to reorder the coordinates
                if (Maths.compare(0.5 * (t1 + t2), 0.0, 1e-4) < 0) {
                    // Reversing the whole list keeps a closed ring closed, since its equal first
                    // and last points swap with each other: [A,B,C,A] becomes [A,C,B,A].
                    Collections.reverse(i_Point3ds);
                }
            }

        }
    }

    /**
     * This method tries to find corners of a linestring
     * @param i_Point3ds
     * @param i_dDegTolerance degree tolerance for descripting nearly a line turn.
     * @param i_bLoop
     * @return list of corner points.
     */
    public static List<Point3d> eleminateNonCorners(List<Point3d> i_Point3ds, double i_dDegTolerance, boolean i_bLoop) {
        // Null input yields Collections.emptyList(), which cannot be modified. Fewer than 3 unique
        // points yield a mutable copy unchanged.
        List<Point3d> corners = null;
        int size = Optional.ofNullable(i_Point3ds).map(List::size).orElse(0);
        if (size > 2 && i_Point3ds.get(0).equals(i_Point3ds.get(size - 1))) {
            size -= 1;
        }
        if (size < 3) {
            if (i_Point3ds != null) {
                corners = new ArrayList<>(i_Point3ds);
            }
        } else {
            Point3d p0, p1, p2;
            Point3d v0 = new Point3d();
            Point3d v1 = new Point3d();
            // Converts radians to degrees.
            double _360Durch2PI = 180.0d / Math.PI;

            corners = new ArrayList<>(2);
            // Only the first size points are visited, so a duplicated closing point is skipped.
            // Without i_bLoop both ends are always kept; with it, the neighbours wrap around to
            // the other end.
            for (int i = 0; i < size; i++) {
                p1 = i_Point3ds.get(i);
                if (i == (size - 1)) {
                    if (!i_bLoop) {
                        corners.add(p1);
                        break;
                    }
                    p0 = i_Point3ds.get(i - 1);
                    p2 = i_Point3ds.get(0);
                } else if (i > 0) {
                    p0 = i_Point3ds.get(i - 1);
                    p2 = i_Point3ds.get(i + 1);
                } else {
                    if (!i_bLoop) {
                        corners.add(p1);
                        continue;
                    }
                    p0 = i_Point3ds.get(size - 1);
                    p2 = i_Point3ds.get(i + 1);
                }
                // definition of two base vectors.
                v0.set(-p1.getX() + p0.getX(), -p1.getY() + p0.getY(), 0);
                v1.set(-p1.getX() + p2.getX(), -p1.getY() + p2.getY(), 0);
                // A vertex is kept when the angle between its two neighbour vectors differs by
                // more than the tolerance from 0, pi and 2pi, i.e. it is neither straight nor a
                // reversal. Example, no loop, tolerance 5: (0,0),(1,0),(2,0),(2,1) drops (1,0),
                // where the angle is 180, and keeps (2,0), where it is 270.
                if (Math.abs(Math2D.angle(v0, v1) - 0) * _360Durch2PI > i_dDegTolerance
                        && Math.abs(Math2D.angle(v0, v1) - Math.PI) * _360Durch2PI > i_dDegTolerance
                        && Math.abs(Math2D.angle(v0, v1) - (2 * Math.PI)) * _360Durch2PI > i_dDegTolerance) {
                    corners.add(p1);
                }
            }
        }
        return Optional.ofNullable(corners).orElse(Collections.emptyList());
    }

    /**
     * Returns atan2(2(q0q3 - q1q2), q0^2+q1^2-q2^2-q3^2), in (-pi, pi]. Example: q =
     * (cos(a/2),0,0,sin(a/2)) gives atan2(sin a, cos a) = a.
     */
    public static double getAngleFromQuats(double q0, double q1, double q2, double q3) {
        return Math.atan2(-2 * (q1 * q2 - q0 * q3), (q0 * q0 + q1 * q1 - q2 * q2 - q3 * q3));
    }

    /**
     * @param i_Line2D source that must be subdivided.
     * @param i_dt (between 0 and 1) relative distance of subdivision.
     * @return point where subdivision occurs.
     */
    public static Point3d subdivideLine2D(Line2D i_Line2D, double i_dt) {
        return Math2D.subdivide(Convert2D3d.getPoint3d(i_Line2D.getP1()),
                Convert2D3d.getPoint3d(i_Line2D.getP2()), i_dt);
    }

    /**
     * @param i_StartPoint3d start point of the segment to subdivide.
     * @param i_EndPoint3d end point of the segment to subdivide.
     * @param i_dt (between 0 and 1) relative distance of subdivision.
     * @return subdividing point
     */
    public static Point3d subdivide(Point3d i_StartPoint3d, Point3d i_EndPoint3d, double i_dt) {
        // Linear interpolation start + t*(end-start), with no range check, so t outside [0,1]
        // extrapolates. Example: (0,0)-(4,2) with t=0.25 gives (1,0.5).
        Point3d ba = sub(i_EndPoint3d, i_StartPoint3d);
        Point3d tba = Math2D.scalePoint(ba, i_dt);
        return Math2D.add(i_StartPoint3d, tba);
    }

    /**
     * Both endpoints are read before either output is written, so the source line may also be
     * passed as an output; null outputs are skipped.
     */
    public static void subdivideLin2DInto(Line2D i_OriginLine2D, double i_dt, 
            Line2D io_LeftLine2D, Line2D io_RightLine2D) {

        if (i_dt <= 0 || i_dt >= 1) {
            throw new IllegalArgumentException("t must between 0 and 1");
        }        
        Point3d p1 = Convert2D3d.getPoint3d(i_OriginLine2D.getP1());
        Point3d p2 = Convert2D3d.getPoint3d(i_OriginLine2D.getP2());
        
        double x  = p1.getX() + ((p2.getX() - p1.getX()) * i_dt);
        double y  = p1.getY() + ((p2.getY() - p1.getY()) * i_dt);
       
        if (Objects.nonNull(io_LeftLine2D)) {
            io_LeftLine2D.setLine(p1.getX(), p1.getY(), x, y);
        }
        
        if (Objects.nonNull(io_RightLine2D)) {
            io_RightLine2D.setLine(x, y, p2.getX(), p2.getY());
        }
        
    }
    
    /**
     * @param src QuadCurve that must be subdivided.
     * @param i_dt (between 0 and 1) relative distance of subdivision.
     * @param io_LeftLine2D curve receiving the source curve left part.
     * @param io_RightLine2D curve receiving the source curve right part.
     */
    public static void subdivideQuadCurve2D(QuadCurve2D src, double i_dt,
            QuadCurve2D io_LeftLine2D, QuadCurve2D io_RightLine2D) {

        // t must lie strictly inside (0,1); endpoints 0 and 1 are rejected as well.
        if (i_dt <= 0 || i_dt >= 1) {
            throw new IllegalArgumentException("t must between 0 and 1");
        }
        
        // get points of source QuadCurve        
        double x1 = src.getX1();
        double y1 = src.getY1();
        double ctrlx = src.getCtrlX();
        double ctrly = src.getCtrlY();
        double x2 = src.getX2();
        double y2 = src.getY2();

        // solve the quad
        double ctrlx1 = x1 + i_dt * (ctrlx - x1);
        // One de Casteljau step. Both control legs are cut at t, and cutting the segment between
        // those points gives the split point on the curve. All values are read before any output
        // is written, so src may also serve as an output. Example: (0,0),(1,2),(2,0) at t=0.5
        // gives controls (0.5,1), (1.5,1) and split point (1,1).
        double ctrly1 = y1 + i_dt * (ctrly - y1);
        double ctrlx2 = ctrlx + i_dt * (x2 - ctrlx);
        double ctrly2 = ctrly + i_dt * (y2 - ctrly);
        double px = ctrlx1 + i_dt * (ctrlx2 - ctrlx1);
        double py = ctrly1 + i_dt * (ctrly2 - ctrly1);

        // creation of the new curves.
        if (Objects.nonNull(io_LeftLine2D)) {
            io_LeftLine2D.setCurve(x1, y1, ctrlx1, ctrly1, px, py);
        }
        if (Objects.nonNull(io_RightLine2D)) {
            io_RightLine2D.setCurve(px, py, ctrlx2, ctrly2, x2, y2);
        }

    }

    /**
     * @param src CubicCurve2D that must be subdivided.
     * @param i_dt (between 0 and 1) relative distance of subdivision.
     * @param io_LeftLine2D curve receiving the source curve left part.
     * @param io_RightLine2D curve receiving the source curve right part.
     */
    public static void subdivideCubicCurve2D(CubicCurve2D src, double i_dt,
            CubicCurve2D io_LeftLine2D, CubicCurve2D io_RightLine2D) {

        if (i_dt <= 0 || i_dt >= 1) {
            throw new IllegalArgumentException("t must between 0 and 1");
        }

        // get points of source CubicCurve        
        double x1 = src.getX1();
        double y1 = src.getY1();
        double ctrlx1 = src.getCtrlX1();
        double ctrly1 = src.getCtrlY1();
        double ctrlx2 = src.getCtrlX2();
        double ctrly2 = src.getCtrlY2();
        double x2 = src.getX2();
        double y2 = src.getY2();

        // solve the cubic
        double ctrlx11 = x1 + i_dt * (ctrlx1 - x1);
        // Three de Casteljau levels: 11, temp and 22 cut the three control legs, 12 and 21 cut the
        // two new legs, and px,py lie on the curve. The left half takes the first point of each
        // level and the right half the last point.
        double ctrly11 = y1 + i_dt * (ctrly1 - y1);
        double ctrlxtemp = ctrlx1 + i_dt * (ctrlx2 - ctrlx1);
        double ctrlytemp = ctrly1 + i_dt * (ctrly2 - ctrly1);
        double ctrlx22 = ctrlx2 + i_dt * (x2 - ctrlx2);
        double ctrly22 = ctrly2 + i_dt * (y2 - ctrly2);
        double ctrlx12 = ctrlx11 + i_dt * (ctrlxtemp - ctrlx11);
        double ctrly12 = ctrly11 + i_dt * (ctrlytemp - ctrly11);
        double ctrlx21 = ctrlxtemp + i_dt * (ctrlx22 - ctrlxtemp);
        double ctrly21 = ctrlytemp + i_dt * (ctrly22 - ctrlytemp);
        double px = ctrlx12 + i_dt * (ctrlx21 - ctrlx12);
        double py = ctrly12 + i_dt * (ctrly21 - ctrly12);

        // creation of the new curves.
        if (Objects.nonNull(io_LeftLine2D)) {
            io_LeftLine2D.setCurve(x1, y1, ctrlx11, ctrly11, ctrlx12, ctrly12, px, py);
        }
        if (Objects.nonNull(io_RightLine2D)) {
            io_RightLine2D.setCurve(px, py, ctrlx21, ctrly21, ctrlx22, ctrly22, x2, y2);
        }

    }
    
    /**
     * Arithmetic mean of all points, z included; reduce starts from a fresh zero point and add
     * returns new points.
     */
    public static Point3d getCentroid(List<Point3d> i_Cloud) {
        
        if (i_Cloud.size() == 1) {
            // A single-element list returns that same element object, not a copy.
            return i_Cloud.get(0);
        } else if (i_Cloud.size() > 1) {
            return Math2D.scalePoint(i_Cloud.stream()
                   .reduce(new Point3d(), Math2D::add), 1.0d/i_Cloud.size() );
            
            
        }
        // An empty list yields the origin.
        return new Point3d();
    }

    /**
     * Math.random() lies in [0,1), so the value is in [314159.2653589793, 414159.2653589793) and
     * always positive.
     */
    private static double magic() {
        double p = Math.random();
        p *= 100000;
        return p + 314159.2653589793;
    }

    /**
     * Private checked exception that carries no data; inside throws it and containsPoint catches
     * it as a signal to retry with a new ray direction.
     */
    private static class JordanException extends Exception {

        private static final long serialVersionUID = 2160545660818718380L;
    }

}
