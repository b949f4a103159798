/*
 * Turns SDK points into Java points through two cnvTo overloads, copying the coordinates unchanged
 * into a new point each time, with no unit conversion.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;

import java.awt.geom.Point2D;

import javax.vecmath.Point3d;

/**
 * Conversions from SDK points to Java points.
 */
public final class OdaConverter {

    private OdaConverter() {
    }

    public static Point2D cnvTo(OdGePoint2d odGePoint2d) {
        return new Point2D.Double(odGePoint2d.getX(), odGePoint2d.getY());
    }

    /**
     * Delegates to OdaGeomUtil.cnvToPoint3d, so x, y and z pass through as they are.
     */
    public static Point3d cnvTo(OdGePoint3d odGePoint3d) {
        return OdaGeomUtil.cnvToPoint3d(odGePoint3d);
    }
}
