package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;

import java.awt.geom.Point2D;

import javax.vecmath.Point3d;

/**
 * Conversions between world coordinates (metres), view coordinates (device pixels of a view) and
 * millimetres. A view point stands for a line of sight; it is put on the world plane at the given
 * z. In a view looking parallel to that plane the point in the view plane through the target is
 * taken.
 */
public interface OdGsViewMetrics {

    double MILLIMETER_PER_METER = 1000d;

    default Point3d cnvWorldToMillimeter(Point3d worldPoint3d) {
        Point3d millimeterPoint3d = new Point3d(worldPoint3d);
        millimeterPoint3d.scale(MILLIMETER_PER_METER);
        return millimeterPoint3d;
    }

    default Point3d cnvMilimeterToWorld(Point3d millimeterPoint3d) {
        Point3d worldPoint3d = new Point3d(millimeterPoint3d);
        worldPoint3d.scale(1d / MILLIMETER_PER_METER);
        return worldPoint3d;
    }

    default Point2D cnvWorldToView(OdGsView odGsView, OdGePoint3d worldOdGePoint3d) {
        OdGePoint3d devicePoint = copy(worldOdGePoint3d).transformBy(odGsView.worldToDeviceMatrix());
        return new Point2D.Double(devicePoint.getX(), devicePoint.getY());
    }

    default OdGePoint3d cnvViewToWorld(OdGsView odGsView, Point2D viewPoint, double zWorld) {
        OdGeMatrix3d deviceToWorld = odGsView.worldToDeviceMatrix().inverse();
        OdGePoint3d worldPoint = new OdGePoint3d(viewPoint.getX(), viewPoint.getY(), 0d).transformBy(deviceToWorld);
        OdGeVector3d lineOfSight = new OdGeVector3d(0d, 0d, 1d).transformBy(deviceToWorld);
        if (Math.abs(lineOfSight.getZ()) > 1.0e-12) {
            double t = (zWorld - worldPoint.getZ()) / lineOfSight.getZ();
            worldPoint = new OdGePoint3d(worldPoint.getX() + t * lineOfSight.getX(),
                    worldPoint.getY() + t * lineOfSight.getY(), zWorld);
        }
        return worldPoint;
    }

    default Point3d cnvViewToWorldZ(OdGsView odGsView, Point2D viewPoint, double zWorld) {
        return OdaGeomUtil.cnvToPoint3d(cnvViewToWorld(odGsView, viewPoint, zWorld));
    }

    /**
     * The world point as it appears in the other view: same view position, on the plane at z.
     */
    default OdGePoint3d cnvWorldToWorld(OdGsView fromOdGsView, OdGePoint3d worldOdGePoint3d, OdGsView toOdGsView, double zWorld) {
        return cnvViewToWorld(toOdGsView, cnvWorldToView(fromOdGsView, worldOdGePoint3d), zWorld);
    }

    default OdGePoint3d cnvToOdGePoint3d(Point3d point3d) {
        return OdaGeomUtil.cnvToOdGePoint3d(point3d);
    }

    default Point2D cnvToPoint2D(OdGePoint2d odGePoint2d) {
        return OdaConverter.cnvTo(odGePoint2d);
    }

    /**
     * World length of the view's screen diagonal on the plane at z.
     */
    default double getDiagonalMeter(OdGsView odGsView, double zWorld) {
        OdGsViewImpl odGsViewImpl = OdGsViewImpl.cast(odGsView);
        OdGePoint3d lowerLeft = cnvViewToWorld(odGsView, cnvToPoint2D(odGsViewImpl.dcScreenMin()), zWorld);
        OdGePoint3d upperRight = cnvViewToWorld(odGsView, cnvToPoint2D(odGsViewImpl.dcScreenMax()), zWorld);
        return upperRight.subtract(lowerLeft).length();
    }

    private static OdGePoint3d copy(OdGePoint3d point) {
        return new OdGePoint3d(point.getX(), point.getY(), point.getZ());
    }
}
