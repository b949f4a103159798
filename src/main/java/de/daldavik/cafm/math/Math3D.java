package de.daldavik.cafm.math;

import de.daldavik.cafm.math.matrix.Matrix;
import de.daldavik.cafm.math.model.Line3d;
import de.daldavik.cafm.math.records.Collinear;
import de.daldavik.cafm.math.records.LineIntersection;
import de.daldavik.cafm.math.records.PlaneIntersection;
import de.daldavik.cafm.math.records.PointInPlane;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

public class Math3D extends Maths {
            
    /**
     * Create a new minimum {@link Point3d} object out of two points
     * @param pnt3d1 to determine minimum
     * @param pnt3d2 to determine minimum
     * @return new minimum {@link Point3d} object
     */
    public Point3d createMinimum(Point3d pnt3d1, Point3d pnt3d2) {
        return createMinMax(pnt3d1, pnt3d2, Math::min);
    }
    
    /**
     * Create a new maximum {@link Point3d} object out of two points
     * @param pnt3d1 to determine maximum
     * @param pnt3d2 to determine maximum
     * @return new maximum {@link Point3d} object
     */
    public Point3d createMaximum(Point3d pnt3d1, Point3d pnt3d2) {
        return createMinMax(pnt3d1, pnt3d2, Math::max);
    }
            
    /**
     * Combines two points component by component with the given function.
     * If one of the points is null, a copy of the other one is returned.
     * @param pnt3d1 first point
     * @param pnt3d2 second point
     * @param minMax function applied to each pair of coordinates
     * @return new {@link Point3d} object
     */
    public Point3d createMinMax(Point3d pnt3d1, Point3d pnt3d2, BiFunction<Double, Double, Double> minMax) {
        // When exactly one point is null, a copy of the other is returned and the function is not
        // applied.
        if (Objects.isNull(pnt3d1) && Objects.nonNull(pnt3d2)) {
            return new Point3d(pnt3d2);
        } else if (Objects.isNull(pnt3d2)) {
            return new Point3d(pnt3d1);
        }
        return new Point3d(
                minMax.apply(pnt3d1.getX(), pnt3d2.getX()),
                minMax.apply(pnt3d1.getY(), pnt3d2.getY()), 
                minMax.apply(pnt3d1.getZ(), pnt3d2.getZ()));
    }

    /**
     * Normalizes the xy part of the tuple and sets z to 0
     * @param t tuple to normalize
     */
    public static void normalizeXY(Tuple3d t) {
        // The xy length must be nonzero; with x and y both 0 the factor is infinite.
        double ni = 1d / Math.sqrt(t.x * t.x + t.y * t.y);
        t.x *= ni;
        t.y *= ni;
        t.z = 0.0;
    }

    /**
     * Rotates the tuple around the z axis
     * @param p tuple to rotate
     * @param alpha [deg]
     */
    public static void rotZ(Tuple3d p, double alpha) {
        final double ca = Math.cos(Math.toRadians(alpha));
        final double sa = Math.sin(Math.toRadians(alpha));
        // The copy is needed because p.x is overwritten before p.y is computed from the old x. z
        // is left unchanged. alpha is in degrees here, unlike getRotationMatrix.
        Point3d pnt = new Point3d(p);
        p.x = pnt.x * ca - pnt.y * sa;
        p.y = pnt.x * sa + pnt.y * ca;
    }
    
    /**
     * Distance of 3D points
     * @param tuple3ds
     * @return the Distance
     */
    public static double distance(Tuple3d... tuple3ds) {
        double dist = 0d;
        if ( tuple3ds.length > 1 ) {
            for (int i = 0; i < tuple3ds.length -1; i++) {
                Tuple3d t1 = tuple3ds[i];
                Tuple3d t2 = tuple3ds[i + 1];
                
                // Consecutive identical points are skipped. Fewer than two points give 0. Example:
                // (0,0,0),(3,4,0),(3,4,12) gives 5 + 12 = 17.
                if ( (t1.x != t2.x) || (t1.y != t2.y) || (t1.z != t2.z) ) {
                    dist += Math.sqrt( 
                        Math.pow(t1.x - t2.x, 2) +
                        Math.pow(t1.y - t2.y, 2) +
                        Math.pow(t1.z - t2.z, 2)
                    );
                }
            }
        }
        return dist;
    }

    /**
     * The center point between two points.
     * @param start
     * @param end
     * @return the center of the two points.
     */
    public static Point3d center(Tuple3d start, Tuple3d end) {
        Point3d center = new Point3d(end);
        // start + (end - start) / 2. Example: (0,0,0) and (2,4,6) give (1,2,3).
        center.sub(start);
        center.scale(0.5);
        center.add(start);
        return center;
    }
    
    /**
     * Calculates the direction from start point to end point.
     * Implementation is based on {@link javax.vecmath.Tuple3d#sub(javax.vecmath.Tuple3d, javax.vecmath.Tuple3d) } of the vecmath API.
     * @param start point
     * @param end point 
     * @param direction in which the result is stored
     * @return the given direction, containing the direction from start to end point
     */
    public static Tuple3d direction(Tuple3d start, Tuple3d end, Tuple3d direction) {
        direction.sub(end, start);
        return direction;
    }
    
    /**
     * Delivers the angle between the vectors a and b (0..2PI)
     * @param a Vector a
     * @param b Vector b
     * @return the angle
     */
    public static double getAnrad(Tuple3d a, Tuple3d b) {
        Vector3d va = new Vector3d(a);
        Vector3d vb = new Vector3d(b);
        Vector3d crossProduct = new Vector3d();
        crossProduct.cross(va, vb);
        double angle = va.angle(vb);
        // angle() only yields 0..π. Only the z component of the cross product decides the side, so
        // the turn is judged as seen from +z. Example: a=(1,0,0), b=(0,-1,0) gives π/2, cross z =
        // -1, result 3π/2.
        if (crossProduct.getZ() < 0) {
            angle = 2 * Math.PI - angle;
        }
        return angle;
    }
            
    /**
     * Adds one point to another p1 + p2
     * @param p1 {@code Point3d}
     * @param p2 {@code Point3d}
     * @return sum vector {@code Point3d} with p1 + p2
     */
    public static final Point3d add(Point3d p1, Point3d p2) {
        // Returns a new point and leaves both inputs unchanged, like sub and mul.
        return new Point3d(p1.getX() + p2.getX(), p1.getY() + p2.getY(), p1.getZ() + p2.getZ());
    }
    
    /**
     * Subtracts one point from another p1 - p2
     * @param p1 {@code Point3d}
     * @param p2 {@code Point3d}
     * @return difference vector {@code Point3d} with p1 - p2
     */
    public static final Point3d sub(Point3d p1, Point3d p2) {
        return new Point3d(p1.getX() - p2.getX(), p1.getY() - p2.getY(), p1.getZ() - p2.getZ());
    }
    
    /**
     * Inner dot product between two {@code Point3d}'s
     * @param v1 vector {@code Point3d}
     * @param v2 vector {@code Point3d}
     * @return dot product v1 * v2
     */
    public static double dot(Point3d v1, Point3d v2) {
        return (v1.getX() * v2.getX() + v1.getY() * v2.getY() + v1.getZ() * v2.getZ());
    }
        
    /**
     * The Magnitude to multiply each component of the {@code Point3d} p
     * @param p {@code Point3d}
     * @param f Magnitude to multiply
     * @return new {@code Point3d}
     */
    public static Point3d mul(Point3d p, double f) {
        return new Point3d(f * p.getX() , f * p.getY(), f * p.getZ());
    }
    
    /**
     * Calculated the orthogonal projection of a point to the {@code Line3d}
     * @param line3d to test
     * @param pX {@code Point3d} to determine
     * @return the orthogonal projection of the {@code Point3d} pX on the {@code Line3d} line
     */
    public static Point3d getLine3dOrthogonalProjection(Line3d line3d, Point3d pX) {
        return orthogonalProjection(line3d.getStartPoint3d(), line3d.getEndPoint3d(), pX);
    }
    
    /**
     * Calculated the orthogonal projection of a point to the line p1 p2
     * @param p1 {@code Point3d}, start point of line on which the projection is thrown
     * @param p2 {@code Point3d}, end point of line on which the projection is thrown
     * @param pX {@code Point3d} to determine
     * @return the orthogonal projection of the {@code Point3d} pX on the line, or null if it lies not strictly between p1 and p2
     */
    public static Point3d orthogonalProjection(Point3d p1, Point3d p2, Point3d pX) {
        Point3d projection = null;
        Point3d dix = sub(pX, p1);
        Point3d dir = sub(p2, p1);

        // lambda is the position of the projected point along p1→p2, in multiples of the segment
        // length. Example: p1=(0,0,0), p2=(10,0,0), pX=(4,3,0) gives 0.4, so (4,0,0).
        double lambda = dot(dix, dir) / (
                dir.getX() * dir.getX() + 
                dir.getY() * dir.getY() + 
                dir.getZ() * dir.getZ());
        
        // Strict bounds: projections landing exactly on p1 or p2, and the NaN that p1 == p2
        // produces, all return null.
        if ( lambda > 0 && lambda < 1) {
            projection = new Point3d( dir.getX() * lambda, dir.getY() * lambda, dir.getZ() * lambda);
            projection = add(projection, p1);
        }
        
        return projection;
    }
    
    /**
     * Calculates the length of the point
     * @param n {@code Point3d}
     * @return length of point
     */
    public static double length(Point3d n) {
        return Math.abs(Math.sqrt(n.x*n.x + n.y*n.y + n.z*n.z));
    }
    
    /**
     * The result given by the function is a value that represents the position of the straight line relative to the plane.
     * @param originE {@link Tuple3d}
     * @param orthoE {@link Tuple3d}
     * @param originG {@link Tuple3d}
     * @param dirG {@link Tuple3d}
     * @param intersects result, Tuple3d is set, the return is {@link PlaneIntersection#LINE_INTERSECTS_PLANE}
     * @return Definition of position of straight line relative to plane, {@link PlaneIntersection}
     */
    public static PlaneIntersection lineIntersectsPlane(Tuple3d originE, Tuple3d orthoE, Tuple3d originG, Tuple3d dirG, Tuple3d intersects) {
        PlaneIntersection linePlaneIntersection;
        Vector3d dot = new Vector3d(orthoE);
        // An exact zero dot product between normal and direction means the line is parallel to the
        // plane. No epsilon is used for this test.
        if(dot.dot(new Vector3d(dirG)) == 0) {
            // Signed distance of originG from the plane, divided by the normal's length so that
            // orthoE does not need to be a unit vector.
            double d = (orthoE.x * (originG.x - originE.x) + orthoE.y * (originG.y - originE.y) + orthoE.z * (originG.z - originE.z)) / Math.sqrt(orthoE.x * orthoE.x + orthoE.y * orthoE.y + orthoE.z * orthoE.z);
            if(Math.abs(d - 0) < .00001) {
                linePlaneIntersection = PlaneIntersection.LINE_LIES_IN_PLANE;
            } else {
                linePlaneIntersection = PlaneIntersection.LINE_PARALLEL_TO_PLANE;
            }
        } else {
            double[][] nValues = {{orthoE.x}, {orthoE.y}, {orthoE.z}};
            Matrix NE = new Matrix(nValues);
            double[][] oEValues = {{originE.x}, {originE.y}, {originE.z}};
            Matrix OE = new Matrix(oEValues);
            double[][] oGValues = {{originG.x}, {originG.y}, {originG.z}};
            Matrix OG = new Matrix(oGValues);
            double[][] dirGValues = {{dirG.x}, {dirG.y}, {dirG.z}};
            Matrix RG = new Matrix(dirGValues);
            double d = RG.get(0, 0) * NE.get(0, 0) + RG.get(1, 0) * NE.get(1, 0) + RG.get(2, 0) * NE.get(2, 0);
            double e = NE.get(0, 0)*(OE.minus(OG)).get(0, 0) + NE.get(1, 0)*(OE.minus(OG)).get(1, 0) + NE.get(2, 0)*(OE.minus(OG)).get(2, 0);
            // lambda = n·(originE - originG) / n·dirG. Example: plane through (0,0,0) with normal
            // (0,0,1), line from (0,0,5) along (0,0,-1): e = -5, d = -1, lambda = 5, giving
            // (0,0,0).
            double lambda = e/d;


            // intersects is written only in this branch; in the parallel cases it keeps its old
            // value.
            intersects.set(originG.x + lambda * dirG.x, originG.y + lambda * dirG.y, originG.z + lambda * dirG.z);
            linePlaneIntersection = PlaneIntersection.LINE_INTERSECTS_PLANE;

        }
        return linePlaneIntersection;
    }
    
    /**
     * Determines the intersection of line 1 with line 2
     * @param <T> the Class that extends the "Tuple3d"
     * @param o1 {@link Tuple3d} start point 1. line
     * @param e1 {@link Tuple3d} end point 1. line
     * @param o2 {@link Tuple3d} start point 2. line
     * @param e2 {@link Tuple3d} end point 2. line
     * @param epsilon used for accuracy
     * @return the intersection of line 1 with line 2
     */
    public static <T extends Tuple3d> Tuple3d getIntersection(T o1, T e1, T o2, T e2, double epsilon) {
        Tuple3d iPoint = new Point3d();
        Vector3d d1 = new Vector3d(e1);
        Vector3d d2 = new Vector3d(e2);
        // Receives the line parameters lambda (segment 1) and mue (segment 2). They are rounded to
        // three decimals, and the range checks below are done on those rounded values.
        double[] lambdaMue = new double[2];

        d1.sub(o1);
        d2.sub(o2);

        LineIntersection lineIntersection = linesIntersection(o1, d1, o2, d2, iPoint, epsilon, lambdaMue);

        // Parallel, identical, skew and rank deficient lines all give null. Only an intersection
        // whose parameters lie on both segments is returned.
        if(lineIntersection != LineIntersection.LINES_INTERSECTS) {
            iPoint = null;
        } else {
            if(between(0, lambdaMue[0], 1, epsilon)) {
                // When a parameter lands on a segment end, the caller's own end point object is
                // returned (o1, e1, o2 or e2), not a copy, so changing the result changes that
                // input.
                if(equals(0, lambdaMue[1], epsilon)) {
                    iPoint = o2;
                } else if(equals(1, lambdaMue[1], epsilon)) {
                    iPoint = e2;
                } else if(!between(0, lambdaMue[1], 1, epsilon)) {
                    iPoint = null;
                }
            } else if( equals(0, lambdaMue[0], epsilon)) {
                if(between(0, lambdaMue[1], 1, epsilon) || equals(0, lambdaMue[1], epsilon) || equals(1, lambdaMue[1], epsilon)) {
                    iPoint = o1;
                } else {
                    iPoint = null;
                }
            } else if( equals(1, lambdaMue[0], epsilon)) {
                if(between(0, lambdaMue[1], 1, epsilon) || equals(0, lambdaMue[1], epsilon) || equals(1, lambdaMue[1], epsilon)) {
                    iPoint = e1;
                } else {
                    iPoint = null;
                }
            } else {
                iPoint = null;
            }
        }
        return iPoint;
    }

    /**
     * Determines the intersection of line 1 with line 2
     * @param origin1 {@link Tuple3d} start point 1. line
     * @param direction1 {@link Tuple3d} direction of 1. line
     * @param origin2 {@link Tuple3d} start point 2. line
     * @param direction2 {@link Tuple3d} direction of 2. line
     * @param intersection result, {@link Tuple3d} is set, return is {@link LineIntersection#LINES_INTERSECTS}
     * @param lambdaMue the calculated lambda and mew value, may be omitted
     * @return lines the intersection of line 1 with line 2 or not
     */
    public static LineIntersection linesIntersection(Tuple3d origin1, Tuple3d direction1, Tuple3d origin2, Tuple3d direction2, Tuple3d intersection, double ...lambdaMue) {
        // Uses a default epsilon of 0.00001.
        return linesIntersection(origin1, direction1, origin2, direction2, intersection, 0.00001, lambdaMue);
    }
    
    /**
     * Determines the intersection of line 1 with line 2
     * @param origin1 {@link Tuple3d} start point 1. line
     * @param direction1 {@link Tuple3d} direction of 1. line
     * @param origin2 {@link Tuple3d} start point 2. line
     * @param direction2 {@link Tuple3d} direction of 2. line
     * @param intersection result, Tuple3d is set, return is {@link LineIntersection#LINES_INTERSECTS}
     * @param epsilon used for accuracy
     * @param lambdaMue the calculated lambda and mew value, may be omitted
     * @return lines the intersection of line 1 with line 2 or not
     */
    public static LineIntersection linesIntersection(Tuple3d origin1, Tuple3d direction1, Tuple3d origin2, Tuple3d direction2, Tuple3d intersection, double epsilon, double ...lambdaMue) {
        LineIntersection lineIntersection;
        try {
            // Parallel directions: the lines are identical when origin2 lies within epsilon of
            // line 1, otherwise they are parallel.
            if(isLinearlyDependent(direction1, direction2, epsilon)) {
                Point3d p = new Point3d(origin1);
                p.add(direction1);
                double d = pointLineDistance(origin1, p, origin2);
                if(d < epsilon) {
                    lineIntersection = LineIntersection.LINES_IDENTICAL;
                } else {
                    lineIntersection = LineIntersection.LINES_PARALLEL;
                }
            } else {        // A*x = b
                // Solves origin1 + lambda * direction1 = origin2 + mue * direction2. This gives
                // three equations in two unknowns, so the solution is then checked on every axis.
                double[][] vals = {{direction1.x, -direction2.x}, {direction1.y, -direction2.y}, {direction1.z, -direction2.z}};
                Matrix A = new Matrix(vals);
                double[][] sln = {{-origin1.x + origin2.x}, {-origin1.y + origin2.y}, {-origin1.z + origin2.z}};
                Matrix b = new Matrix(sln);
                Matrix x = A.solve(b);
                
                for (int i = 0; i < lambdaMue.length; i++) {
                    // Only the reported parameters are rounded; the intersection point below uses
                    // the unrounded solution.
                    lambdaMue[i] = round(x.get(i, 0), 3);
                }
                
                double a1 = origin2.x + x.get(1, 0) * direction2.x;
                double b1 = origin1.x + x.get(0, 0) * direction1.x;

                double a2 = origin2.y + x.get(1, 0) * direction2.y;
                double b2 = origin1.y + x.get(0, 0) * direction1.y;

                double a3 = origin2.z + x.get(1, 0) * direction2.z;
                double b3 = origin1.z + x.get(0, 0) * direction1.z;
                
                // If the points on the two lines differ by epsilon or more on any axis, the lines
                // miss each other and are reported as skew.
                if (Math.abs(a1 - b1) < epsilon && Math.abs(a2 - b2) < epsilon && Math.abs(a3 - b3) < epsilon) {
                    intersection.set(origin1.x + x.get(0, 0) * direction1.x, origin1.y + x.get(0, 0) * direction1.y, origin1.z + x.get(0, 0) * direction1.z);
                    lineIntersection = LineIntersection.LINES_INTERSECTS;
                } else {
                    lineIntersection = LineIntersection.LINES_SKEW;
                }
            }    
        } catch (Exception e) {
            lineIntersection =  LineIntersection.LINES_RANK_DEFICIENT;       
        }
        return lineIntersection;
    }
        
    /**
     * Tests whether 3 points are collinear.
     * @param o first point, origin
     * @param t test point, center
     * @param e end point, last
     * @param epsilon used for accuracy
     * @return collinearity of points
     */
    public static Collinear collinear(Tuple3d o, Tuple3d t, Tuple3d e, double epsilon) {
        Collinear rc = Collinear.POINT_OFFSIDE;
        // The end point checks come first, so a t near o or e is classified without computing
        // ratios.
        if (o.epsilonEquals(t, epsilon)) {
            rc = Collinear.POINT_ORIGIN;
        } else if (e.epsilonEquals(t, epsilon)) {
            rc = Collinear.POINT_END;
        } else {
            // For each axis the ratio of t's offset to e's offset must agree after rounding to two
            // decimals. An axis where e has no offset requires t to have none either, otherwise
            // the loop breaks and the result stays POINT_OFFSIDE.
            final double[] r1 = {(e.x - o.x), (e.y - o.y), (e.z - o.z)};
            final double[] r2 = {(t.x - o.x), (t.y - o.y), (t.z - o.z)};
            Double lambda = null;
            int i = 0;
            for (; i < r1.length; i++) {
                if (equals(r1[i], 0, epsilon)) {
                    if (!equals(r2[i], 0, epsilon)) {
                        break;
                    }
                } else {
                    final Double l2 = round((r2[i] / r1[i]), 2);
                    if (lambda == null) {
                        lambda = l2;
                    } else if (!equals(lambda, l2, epsilon)) {
                        break;
                    }
                }
            }
            // The loop ran to the end only if every axis agreed. Example: o=(0,0,0), e=(4,2,0),
            // t=(2,1,0) gives lambda 0.5, so POINT_BETWEEN.
            if (i == r1.length) {
                int cmp = compare(lambda, 0, epsilon);
                if (cmp < 0) {
                    rc = Collinear.POINT_BEFORE;
                } else if (cmp == 0) {
                    rc = Collinear.POINT_ORIGIN;
                } else if ((cmp = compare(lambda, 1, epsilon)) < 0) {
                    rc = Collinear.POINT_BETWEEN;
                } else if (cmp == 0) {
                    rc = Collinear.POINT_END;
                } else {
                    rc = Collinear.POINT_BEHIND;
                }
            }
        }
        return rc;
    }
    
    /**
     * Test, whether the vectors v1 and v2 are linearly dependent... ie: 
     * <br>
     * whether v2 is v1 * lambda. The unit vectors are compared.<br>
     * This means, whether the vectors lie on a common straight line.
     * @param <T> any {@link Number} to set the epsilon
     * @param p1 1. {@link Tuple3d} to test
     * @param p2 2. {@link Tuple3d} to test
     * @param epsilon used for accuracy
     * @return whether the vectors are linear dependent
     */
    public static <T extends Number> boolean isLinearlyDependent(Tuple3d p1, Tuple3d p2, T epsilon) {
        Vector3d v1 = new Vector3d(p1);
        Vector3d v2 = new Vector3d(p2);
        double de1 = epsilon.doubleValue();
        v1.normalize();
        v2.normalize();
        // The epsilon applies to each component of the unit vectors. The negated comparison also
        // accepts opposite directions.
        boolean rc = v1.epsilonEquals(v2, de1);
    
        if (!rc) {
            v2.negate();
            rc = v1.epsilonEquals(v2, de1);
        }
        
        return rc;
    }
    
    /**
     * Delivers the distance from a line to a point     
     * @param lineStart start point of line
     * @param lineEnd end point of line
     * @param point is the point from which the distance is calculated
     * @return distance from a line to a point
     */
    public static double pointLineDistance(Tuple3d lineStart, Tuple3d lineEnd, Tuple3d point) {
        Vector3d a = new Vector3d(lineEnd);
        a.sub(lineStart);
        Vector3d b = new Vector3d(lineStart);
        b.sub(point);
        Vector3d cross = new Vector3d();
        cross.cross(a, b);
        
        // |a × b| / |a|. Example: line (0,0,0)-(2,0,0) and point (1,3,0) give 6 / 2 = 3. A
        // zero-length line divides by zero.
        return  cross.length() / a.length();
    }
    
    /**
     * Checks if a point lies within a polygon or not, using only the x and y coordinates
     * @param test {@link Tuple3d} 
     * @param vertices array of {@link Tuple3d}
     * @param epsilon used for accuracy
     * @return the point lies within the polygon or not
     */
    public static boolean contains2D(Tuple3d test, Tuple3d[] vertices, double epsilon ) {
            int     i;
            int     hits = 0;

            // Needs at least one vertex. Only x and y are read; z is ignored.
            double lastx = vertices[vertices.length - 1].x;
            double lasty = vertices[vertices.length - 1].y;
            double leftx = 0;
            double test1 = 0d;
            double test2 = 0d;
            // The update clause moves "last" to the current vertex even after continue. Each pass
            // therefore tests the edge from the previous vertex to vertex i, and the first pass
            // tests the closing edge from the last vertex.
            for (i = 0; i < vertices.length; lastx = vertices[i].x, lasty = vertices[i].y, i++)
            {

                    //  are we "jumping" over the "y" point ? (dont start last at "y" - (that's why we test "y" against low " y"!)
                    if (equals(vertices[i].y, lasty, epsilon)) continue;

                    if (compare(vertices[i].x, lastx, epsilon) < 0) {        //  "Westpunkt ?"
                        if (compare(test.x, lastx, epsilon) >= 0) continue;   //  total außerhalb
                        leftx = vertices[i].x;
                    } else {                    //  "Ostpunkt"
                        if (compare(test.x, vertices[i].x, epsilon) >= 0) continue; //  total außerhalb
                        leftx = lastx;
                    }

                    //  test is always for the Point to the right of the edge

                    if (compare(vertices[i].y, lasty, epsilon) < 0) {            //  "y" is " falling" - test Nordkante
                        if (compare(test.y, vertices[i].y, epsilon) < 0 || compare(test.y, lasty, epsilon) >= 0) continue;        //  "y" nicht zwischen den Nordkanten
                        if (compare(test.x, leftx, epsilon) < 0) { //  test  weg vom Ostpunkt
                            hits++;
                            continue;
                        }
                        test1 = test.x - vertices[i].x;
                        test2 = test.y - vertices[i].y;
                    } else {                    //  "y" is "rising" - test Sudkante
                        if (compare(test.y, lasty, epsilon) < 0|| compare(test.y, vertices[i].y, epsilon) >= 0) continue;        //  "y"   nicht zwischen den Suedkanten
                        if (compare(test.x, leftx, epsilon) < 0) { //  test  weg vom Ostpunkt
                            hits++;
                            continue;
                        }

                        test1 = test.x - lastx;
                        test2 = test.y - lasty;
                    }
                    //  divide by zero is _not_ an issue:
                    //
                    //      The Problem Case:
                    //      if lasty == vertices[i].y    ( "horizontal" line) is no problem ...
                    //        we never arrive here, because that would be a undetected jump
                    //
                    //      if lasty == test.y    ( test point at start of line) is no problem
                    //        because it would have been processed in the previous loop

                    if (compare(test1, (test2 / (lasty - vertices[i].y)) * (lastx - vertices[i].x), epsilon) < 0) hits++; //  we _are_ hitting edge from left
            }

            // An odd number of edge crossings means the point is inside.
            return ((hits & 0x01) != 0);
    }

    /**
     * Determines the position of a point relative to the plane spanned by consecutive vertices.
     * @param <T> the class extends Tuple3d
     * @param point {@code Tuple3d}
     * @param vertices the vertices spanning the plane
     * @param epsilon used for accuracy
     * @return the position of the point relative to the plane
     */
    public static <T extends Tuple3d> PointInPlane isPointInPlane(T point, List<T> vertices, double epsilon) {
        PointInPlane pointInPlane = PointInPlane.NOT_IN_PLANE;

        // With fewer than three vertices the loop never runs and the result is NOT_IN_PLANE.
        for (int i = 0; i < vertices.size() - 2; i++) {

            Vector3d sv = new Vector3d(vertices.get(i + 1).getX(), vertices.get(i + 1).getY(), vertices.get(i + 1).getZ());
            Vector3d spannV1 = new Vector3d(-vertices.get(i + 1).getX() + vertices.get(i).getX(), -vertices.get(i + 1).getY() + vertices.get(i).getY(), -vertices.get(i + 1).getZ() + vertices.get(i).getZ());
            Vector3d spannV2 = new Vector3d(-vertices.get(i + 1).getX() + vertices.get(i + 2).getX(), -vertices.get(i + 1).getY() + vertices.get(i + 2).getY(), -vertices.get(i + 1).getZ() + vertices.get(i + 2).getZ());

            // Each consecutive triple uses vertex i+1 as the corner and the edges to i and i+2 as
            // spanning vectors. Triples whose edges are at angle 0, π or 2π within epsilon span no
            // plane; they set COLINEAR but the loop goes on, so a later triple can overwrite that
            // result.
            if((Math.abs(Math3D.getAnrad(spannV1, spannV2) - 0) > epsilon) && (Math.abs(Math3D.getAnrad(spannV1, spannV2) - Math.PI) > epsilon) && (Math.abs(Math3D.getAnrad(spannV1, spannV2) - 2 * Math.PI) > epsilon)) {
                Vector3d normalenVctr = new Vector3d();
                normalenVctr.cross(spannV1, spannV2);
                // Signed distance of the point from the plane through vertex 0 with this triple's
                // normal. Only when it is within epsilon are the in-plane coordinates solved;
                // otherwise the previous result stays.
                double distance = (((point.getX() * normalenVctr.getX() + point.getY() * normalenVctr.getY() + point.getZ() * normalenVctr.getZ()) -
                        (vertices.get(0).getX() * normalenVctr.getX() + vertices.get(0).getY() * normalenVctr.getY() + vertices.get(0).getZ() * normalenVctr.getZ())) / normalenVctr.length());
                if (Math.abs(distance) < epsilon) {
                    // Solves point - corner = s * spannV2 + t * spannV1. Inside means both s and t
                    // lie strictly in (0, 1), so the test area is the parallelogram spanned by the
                    // two edges, not the triangle.
                    double[][] vals = {{spannV2.getX(), spannV1.getX()}, {spannV2.getY(), spannV1.getY()}, {spannV2.getZ(), spannV1.getZ()}};
                    Matrix A = new Matrix(vals);
                    double[][] sln = {{point.getX() - sv.getX()}, {point.getY() - sv.getY()}, {point.getZ() - sv.getZ()}};
                    Matrix b = new Matrix(sln);
                    Matrix x = A.solve(b);

                    if(x.get(0, 0) > 0 && x.get(0, 0) < 1 && x.get(1, 0) > 0 && x.get(1, 0) < 1) {
                        pointInPlane = PointInPlane.INSIDE_PLANE;
                        break;
                    } else if(((Math.abs(x.get(0, 0) - 0) < epsilon) || (Math.abs(x.get(0, 0) - 1) < epsilon)) && x.get(1, 0) > 0 && x.get(1, 0) < 1) {
                        pointInPlane = PointInPlane.ON_PLANE_EDGE;
                        break;
                    } else if(((Math.abs(x.get(1, 0) - 0) < epsilon) || (Math.abs(x.get(1, 0) - 1) < epsilon)) && (compare(x.get(0, 0),0, epsilon) > 0 && compare(x.get(0, 0),1, epsilon) < 0)) {
                        pointInPlane = PointInPlane.ON_PLANE_EDGE;
                        break;
                    } else if (((Math.abs(x.get(0, 0) - 0) < epsilon) || (Math.abs(x.get(0, 0) - 1) < epsilon)) && (Math.abs(x.get(1, 0) - 0) < epsilon || (Math.abs(x.get(1, 0) - 1) < epsilon))) {
                        pointInPlane = PointInPlane.ON_PLANE_EDGE;
                        break;
                    } else if(compare(x.get(0, 0),0, epsilon) < 0 || compare(x.get(0, 0),1, epsilon) > 0 || compare(x.get(1, 0),0, epsilon) < 0 || compare(x.get(1, 0),1, epsilon) > 0) {
                        pointInPlane = PointInPlane.OUTSIDE_PLANE;
                        break;
                    }
                }
            } else {
                pointInPlane = PointInPlane.COLINEAR;
            }
        }

        return pointInPlane;
    }
        
    /**
     * Set a group of points to counter clockwise (CCW) orientation
     * @param <T> Point3d to set
     * @param tuples Point3d to test
     * @return true when it was set a CCW orientation, set false if orientation was already CCW
     */
    public static <T extends Tuple3d> boolean setCCW(T[] tuples) {
        boolean rc = false;
        
        // A null array counts as length 0 and returns false.
        int lenght = Optional.ofNullable(tuples).map(ts -> ts.length).orElse(0);
        // A closed ring whose last point equals the first is measured without the duplicate. The
        // reversal below still covers the whole array, so the duplicate stays at both ends.
        if ( (lenght > 2) && (tuples[0].equals(tuples[lenght - 1])) ) {
            lenght--;
        }
        
        if ( lenght > 2 ) {
            final int iMax = lenght - 1;
            double t1 = tuples[iMax].x * tuples[0].y;
            double t2 = -(tuples[0].x * tuples[iMax].y);
            for (int i = 0; i < iMax; i++) {
                t1 += (tuples[i].x * tuples[i+1].y);
                t2 -= (tuples[i+1].x * tuples[i].y);
            }
            // Shoelace area; negative means clockwise. Example: (0,0),(0,1),(1,1),(1,0) gives t1 =
            // 0, t2 = -2, area -1, so the array is reversed in place and true is returned.
            rc = (Maths.compare(0.5 * (t1 + t2), 0, 0.0001) < 0);
            if (rc) {
                int l = tuples.length - 1;
                for (int i = 0; i < tuples.length / 2; i++) {
                    T tmp = tuples[l];
                    tuples[l] = tuples[i];
                    tuples[i] = tmp;
                    l--;
                }
            }
        }
        
        return rc;
    }
    
    /**
     * Scales a Point/Vector3d
     * @param originPoint3d {@link Point3d} to be scaled
     * @param scale Scale factor
     * @return the scaled {@link Point3d}
     */
    public static Point3d scale(Point3d originPoint3d, double scale) {
        Point3d scaledPoint3d = new Point3d(originPoint3d);
        scaledPoint3d.scale(scale);
        return scaledPoint3d;
    }

    /**
     * Scales and rotate a {@link Tuple3d} by a defined radius.
     * @param <T> the class extends {@link Tuple3d}
     * @param start start point
     * @param end end point
     * @param meter scales to this length
     * @param degree rotate by this angle
     * @return the scaled and rotated {@link Tuple3d}
     */
    public static <T extends Tuple3d> Tuple3d scaleAndRotate(T start, T end, double meter, double degree) {
        Tuple3d t3d = new Vector3d(end);
        // The vector start→end is rotated about z and scaled so that its full 3D length becomes
        // meter, then moved back to start. Example: start (0,0,0), end (3,4,0), meter 10, degree
        // 90 gives (-8,6,0).
        t3d.sub(start);
        if (degree != 0) {
            rotZ(t3d, degree);
        }
        // meter 0 means no scaling. A start-to-end distance near zero is replaced by 0.0001 to
        // avoid dividing by zero.
        if (meter != 0) {
            double dist = new Point3d(start).distance(new Point3d(end));
            if (equals(dist, 0, 0.0001)) {
                dist = 0.0001;
            }
            t3d.scale(meter / dist);
        }
        t3d.add(start);
        return t3d;
    }

    /**
     * Rotate {@link Tuple3d} to axis
     * @param dir
     * @param position
     * @param tuple
     * @param alpha
     */
    public static void rotate(Tuple3d dir, Tuple3d position, Tuple3d tuple, double alpha) {
        Vector3d axis = new Vector3d(dir);
        // The axis is the direction from position to dir, but the rotation matrix turns about a
        // line through the coordinate origin, not through position.
        axis.sub(position);
        rotate(axis, tuple, alpha);
    }

    /**
     * Rotate {@link Tuple3d} to axis
     * @param axis to rotate to
     * @param tuple to rotate
     * @param alpha
     */
    public static void rotate(Tuple3d axis, Tuple3d tuple, double alpha) {
        Matrix3d m = getRotationMatrix(axis, alpha);
        // Rotates tuple in place; alpha is in radians.
        m.transform(tuple);
    }

    /**
     * Calculates the opening angle between start point and end point
     * @param leftPoint3d {@link Point3d}
     * @param centerPoint3d {@link Point3d}
     * @param rightPoint3d {@link Point3d}
     * @return opening angle in radiant
     */
    public static double getOpeningAnrad(Point3d leftPoint3d, Point3d centerPoint3d, Point3d rightPoint3d) {
        // Angle from the left leg to the right leg around the center, in 0..2π, with the side
        // taken from the z of the cross product.
        return getAnrad(sub(leftPoint3d, centerPoint3d), sub(rightPoint3d, centerPoint3d));
    }
    
    /**
     * Generates the matrix for a rotation by alpha [rad] around the given axis
     * @param axis rotation axis
     * @param alpha rotation angle [rad]
     * @return the rotation matrix
     */
    public static Matrix3d getRotationMatrix(Tuple3d axis, double alpha) {
        Vector3d _axis = new Vector3d(axis);
        // A zero axis cannot be normalized, so the matrix entries would not be finite numbers.
        _axis.normalize();
    
        final double cos = Math.cos(alpha);
        final double sin = Math.sin(alpha);
    
        final double x = _axis.x;
        final double y = _axis.y;
        final double z = _axis.z;
    
        int n = 0;
        double[] v = new double[9];
        // Row-major rotation by alpha about the unit axis (Rodrigues form). Example: axis (0,0,1),
        // alpha π/2 gives rows (0,-1,0), (1,0,0), (0,0,1), turning x onto y.
        v[n++] = cos + x * x * (1 - cos);
        v[n++] = x * y * (1 - cos) - z * sin;
        v[n++] = x * z * (1 - cos) + y * sin;
        v[n++] = y * x * (1 - cos) + z * sin;
        v[n++] = cos + y * y * (1 - cos);
        v[n++] = y * z * (1 - cos) - x * sin;
        v[n++] = z * x * (1 - cos) - y * sin;
        v[n++] = z * y * (1 - cos) + x * sin;
        v[n++] = cos + z * z * (1 - cos);
        
        return new Matrix3d(v);
    }
        
    /**
     * Delivers the {@link Point3d} as a formatted String
     * @param point3d
     * @return the coordinates with two decimals
     */
    public static String point3dToString(Point3d point3d) {
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("X[%.2f], Y[%.2f], Z[%.2f]", point3d.getX(), point3d.getY(), point3d.getZ());
    }
}
