package de.daldavik.cafm.math;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

public class Analyses
  extends Math3D {

  /**
   * returns a list containing just the corner points of a given polygon.
   * @param <T> the employed concrete Tuple3d implementation
   * @param points an array of points
   * @param tolerance angle tolerance in degrees used to decide a angled corner point to be a corner point
   * @return a list containing corner points
   */
  public static <T extends Tuple3d> List<T>  eleminateNonCorners(T[] points, double tolerance) {
    return eleminateNonCorners(points, tolerance, true);
  }

  /**
   * returns a list containing just the corner points of a given polyline.
   * @param <T> the employed concrete Tuple3d implementation
   * @param points an array of points
   * @param tolerance angle tolerance in degrees used to decide a angled corner point to be a corner point
   * @param polygon  true for closed polygon, false for open polyline
   * @return a list containing corner points
   */
  public static <T extends Tuple3d> List<T> eleminateNonCorners(T[] points, double tolerance, boolean polygon) {
    return eleminateNonCorners(Arrays.asList(points), tolerance, polygon);
  }

  /**
   * returns a list containing just the corner points of a given polygon.
   * @param <T> the employed concrete Tuple3d implementation
   * @param points an List of points
   * @param tolerance angle tolerance in degrees used to decide a angled corner point to be a corner point
   * @return a list containing corner points
   */
  public static <T extends Tuple3d> List<T> eleminateNonCorners(List<T> points, double tolerance) {
    return eleminateNonCorners(points, tolerance, true);
  }

  /**
   * returns a list containing just the corner points of a given poliline or polygon.
   * @param <T> the employed concrete Tuple3d implementation
   * @param points an List of points
   * @param tolerance angle tolerance in degrees used to decide a angled coner point to be a corner point
   * @param polygon polygon or polyline.
   * @return a list containing corner points
   */
  public static <T extends Tuple3d> List<T> eleminateNonCorners(List<T> points, double tolerance, boolean polygon) {
    // If fewer than three distinct points remain, the input list itself is returned, or null for
    // null input.
    List<T> corners=null;
    int size = points!=null?points.size():0; // number of points in the chain (if not multipolyline)!
    // a closing point equal to the first one is ignored
    if(size>2 && points.get(0).epsilonEquals(points.get(size-1), .0001)) size--;
    if(size<3) {
      corners=points;
    } else if(points!=null) {
      Vector3d v0=new Vector3d(), v1=new Vector3d();
      T p0, p1, p2;
      corners = new ArrayList<T>(2);
      // For a polyline the first and last points are always kept; for a polygon the neighbours
      // wrap around.
      for(int i=0; i<size; i++) {
        p1 = points.get(i);
        if(i==size-1) {
          if(polygon) {
            p0 = points.get(i-1);
            p2 = points.get(0);
          } else {
            corners.add(p1);
            break;
          }
        } else if(i>0) {
          p0 = points.get(i-1);
          p2 = points.get(i+1);
        } else {
          if(polygon) {
            p0 = points.get(size-1);
            p2 = points.get(i+1);
          } else {
            corners.add(p1);
            continue;
          }
        }
        // Both vectors point away from p1, toward its previous and its next neighbour.
        v0.set(-p1.getX()+p0.getX(), -p1.getY()+p0.getY(), -p1.getZ()+p0.getZ());
        v1.set(-p1.getX()+p2.getX(), -p1.getY()+p2.getY(), -p1.getZ()+p2.getZ());
        // 57.29577951308232 converts radians to degrees. A point is kept only if its angle differs
        // from 0, π and 2π by more than tolerance, so points on a straight run are dropped. E.g.
        // (1,0) in (0,0),(1,0),(2,0),(2,2) gives π and is removed.
        if(compare(Math.abs(getAnrad(v0, v1)-0)*57.29577951308232, tolerance, .0001)>0 && compare(Math.abs(getAnrad(v0, v1)-Math.PI)*57.29577951308232, tolerance, .0001)>0 && compare(Math.abs(getAnrad(v0, v1)-2*Math.PI)*57.29577951308232, tolerance, .0001)>0) corners.add(p1);
      }
    }
    return corners;
  }

  /**
   * Little convex test.
   * @return  true if the set of points does probably describe a convex polygon, false otherwise.
   */
  public static <T extends Tuple3d> boolean convexTest(T[] points, double tolerance) {
    return convexTest(Arrays.asList(points), tolerance);
  }

  /**
   * Little convex test.
   * @return  true if the set of points does probably describe a convex polygon, false otherwise.
   */
  public static <T extends Tuple3d> boolean convexTest(List<T> points, double tolerance) {
    // Only the z sign of each corner's cross product is used, so the polygon is taken to lie in
    // the XY plane.
    Vector3d v1=new Vector3d(), v2=new Vector3d(), a=null;
    List<T> corners = eleminateNonCorners(points, tolerance);
    Double[] zSignum = new Double[corners.size()];
    for(int i=0; i<corners.size(); i++) {
      if(i==0) {
        v1.setX(-corners.get(i).getX()+corners.get(corners.size()-1).getX());
        v1.setY(-corners.get(i).getY()+corners.get(corners.size()-1).getY());
        v1.setZ(-corners.get(i).getZ()+corners.get(corners.size()-1).getZ());
        v2.setX(-corners.get(i).getX()+corners.get(i+1).getX());
        v2.setY(-corners.get(i).getY()+corners.get(i+1).getY());
        v2.setZ(-corners.get(i).getZ()+corners.get(i+1).getZ());
      } else if(i==corners.size()-1) {
        v1.setX(-corners.get(i).getX()+corners.get(corners.size()-2).getX());
        v1.setY(-corners.get(i).getY()+corners.get(corners.size()-2).getY());
        v1.setZ(-corners.get(i).getZ()+corners.get(corners.size()-2).getZ());
        v2.setX(-corners.get(i).getX()+corners.get(0).getX());
        v2.setY(-corners.get(i).getY()+corners.get(0).getY());
        v2.setZ(-corners.get(i).getZ()+corners.get(0).getZ());
      } else if(i>0) {
        v1.setX(-corners.get(i).getX()+corners.get(i-1).getX());
        v1.setY(-corners.get(i).getY()+corners.get(i-1).getY());
        v1.setZ(-corners.get(i).getZ()+corners.get(i-1).getZ());
        v2.setX(-corners.get(i).getX()+corners.get(i+1).getX());
        v2.setY(-corners.get(i).getY()+corners.get(i+1).getY());
        v2.setZ(-corners.get(i).getZ()+corners.get(i+1).getZ());
      }
      a = new Vector3d();
      a.cross(v1, v2);
      zSignum[i] = Double.valueOf(Math.signum(a.getZ()));
    }
    double max = maximum(zSignum);
    double min = minimum(zSignum);
    // Convex when all turn signs are ≥0 or all are ≤0 within .0001, i.e. every corner turns the
    // same way.
    return compare(0, max, .0001)<=0 && compare(0, min, .0001)<=0 || compare(max, 0, .0001)<=0 && compare(min, 0, .0001)<=0;
  }

  /**
   * Computes the 2D convex hull of the given points.
   * @param <T> the employed concrete Tuple3d implementation
   * @param points vertices of a plane polygon.
   * @param tolerance angle tolerance in degrees used to eliminate non corner points.
   * @return  the corner points of the convex hull.
   */
  public static <T extends Tuple3d> List<T> convexHull2D(T[] points, double tolerance) {
    ArrayList<T> convexHull=null;
    Vector3d v0=new Vector3d(), v1=new Vector3d(), cross=null;
    T p0 = null, p1=null, p2=null;
    List<T> corners = eleminateNonCorners(points, tolerance);
    int size = corners.size();

    // Each pass splits the corners by turn direction; a zero z cross counts as plus.
    while(convexHull==null) {
      // With three corners or fewer the corners are taken as the hull.
      if(size<4) {
        convexHull=new ArrayList<T>(corners);
      } else {
        ArrayList<T> plus = new ArrayList<T>(2), minus = new ArrayList<T>(2);
        for(int i=0; i<size; i++) {
          p1 = corners.get(i);
          if(i==0) {
            p0 = corners.get(size-1);
            p2 = corners.get(i+1);
          } else if(i==size-1) {
            p0 = corners.get(i-1);
            p2 = corners.get(0);
          } else {
            p0 = corners.get(i-1);
            p2 = corners.get(i+1);
          }

          v0.set(-p1.getX()+p0.getX(), -p1.getY()+p0.getY(), -p1.getZ()+p0.getZ());
          v1.set(-p1.getX()+p2.getX(), -p1.getY()+p2.getY(), -p1.getZ()+p2.getZ());
          cross = new Vector3d();
          cross.cross(v0, v1);
          if(Math.signum(cross.z)<0) minus.add(p1);
          else plus.add(p1);
        }
        // When all corners turn the same way the hull is found; the first point is appended to
        // close the ring.
        if(minus.isEmpty()) {
          convexHull=plus;
          plus.add(plus.get(0));
        } else if(plus.isEmpty()) {
          convexHull = minus;
          minus.add(minus.get(0));
        } else {
          // Mixed turns: the plus corners are kept unless some minus corner lies outside them,
          // then the minus corners, and the loop repeats.
          corners = plus;
          for(T m : minus) {
            if(!contains2D(m, plus.toArray(new Tuple3d[plus.size()]), .0001)) {
              corners = minus;
              break;
            }
          }
        }
      }
      size = corners.size();
    }

    // The appended closing point is within .0001 of the first, so this call leaves it out again.
    return eleminateNonCorners(convexHull, tolerance);
  }

  /**
   * Indicates if a given point is concave or convex.
   * @param <T> the employed concrete Tuple3d implementation
   * @param a Point3d.
   * @param b Point3d.
   * @param c Point3d.
   * @return  boolean.
   */
  public static <T extends Tuple3d> boolean isConvex(T a, T b, T c) {
    // Both vectors point toward b, one from a and one from c.
    Vector3d  a2b = new Vector3d(b), c2b = new Vector3d(b), ab = null;
    a2b.sub(a);
    c2b.sub(c);
    double anrad = a2b.angle(c2b);
    ab = new Vector3d();
    ab.cross(a2b, c2b);
    // For a clockwise turn (negative z cross) the angle from vector.angle, which lies in 0..π,
    // becomes the reflex angle 2π minus it.
    if(compare(ab.getZ(), 0, .001)<0) anrad  = 2*Math.PI-anrad;
    // Convex here means an angle above π by more than .001.
    return compare(anrad, Math.PI, .001)>0;
  }

  public static void main(String[] args) {
    System.err.println(isConvex(new Point3d(1,   .5, 0), new Point3d(0, 0, 0), new Point3d(-1, .5, 0)));
    System.err.println(isConvex(new Point3d(1,   .5, 0), new Point3d(0, 0, 0), new Point3d(-1,-.5, 0)));
    System.err.println(isConvex(new Point3d(1,   .5, 0), new Point3d(0, 0, 0), new Point3d( 0,-1, 0)));
  }
}
