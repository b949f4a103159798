/*
 * Converts between AWT 2D points and lines and vecmath 3D points. Going to 2D drops z, and going
 * to 3D sets z to 0. Every method except getPoint returns null for null input.
 */
package de.daldavik.cafm.math;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Objects;

import javax.vecmath.Point3d;

public class Convert2D3d {

  private Convert2D3d(){}

  public static Point3d getPoint3d(Point2D p){
    if(Objects.nonNull(p)){
      return new Point3d(p.getX(), p.getY(), 0);

    }else{
      return null;
    }
  }

  public static Point2D getPoint2D(Point3d p){
    if(Objects.nonNull(p)){
      return new Point2D.Double(p.getX(), p.getY());
    }else{
      return null;
    }
  }

  /**
   * A null input yields the origin rather than null. setLocation rounds each coordinate to the
   * nearest int.
   */
  public static Point getPoint(Point3d p){
    Point retval = new Point();
    if(Objects.nonNull(p)){
      retval.setLocation(p.getX(), p.getY());
    }
    return retval;
  }

  /**
   * Returns null if either end point is null.
   */
  public static Line2D createLine2D(Point3d p1, Point3d p2){
    if(Objects.nonNull(p1) && Objects.nonNull(p2)) {
      return new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }else{
      return null;
    }
  }



}
