/*
 * Copies x, y and z between the SDK point type and the vecmath Point3d, in both directions,
 * without scaling or unit conversion.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdGePoint3d;

import javax.vecmath.Point3d;

/**
 * Conversions between SDK and vecmath points.
 */
public final class OdaGeomUtil {

    private OdaGeomUtil() {
    }

    /**
     * Each call builds a new point, so a later change to the argument does not reach the result.
     */
    public static OdGePoint3d cnvToOdGePoint3d(Point3d point3d) {
        return new OdGePoint3d(point3d.x, point3d.y, point3d.z);
    }

    public static Point3d cnvToPoint3d(OdGePoint3d odGePoint3d) {
        return new Point3d(odGePoint3d.getX(), odGePoint3d.getY(), odGePoint3d.getZ());
    }
}
