package de.daldavik.cafm.geom.scene.view;

import com.opendesign.core.OdGeTol;
import com.opendesign.td.OdCmColor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativSupport;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.oda.core.constants.OdCmColorFactory;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.physics.units.Metric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

/**
 * Constants for Scene Views.<br>
 *
 */
public interface SceneViewConstants {
    
    /**
     * Minimum grid distance for a frame grid in millimeter.
     */
    double MIN_GRID_DISTANCE_MM = 40;
    /**
     * Snap tolerance in pixels for rack views.<br>
     */
    int MIN_NET_SNAP_TOLERANCE_PX = 10;
    /**
     * Snap tolerance in pixels for other views.<br>
     */
    int MIN_FRONT_SNAP_TOLERANCE_PX = 10;
    
    /**
     * Scale from millimeters to meters.<br>
     */
    double SCALE_MILLI_TO_METER = Metric.MILLI.convertTo(1, Metric.BASE);
    /**
     * Scale from millimeters to kilometers.<br>
     */
    double SCALE_MILLI_TO_KILOMETER = Metric.MILLI.convertTo(1, Metric.KILO);
    /**
     * Millimeter scale factor.<br>
     */
    double SCALE_METER_TO_MILLI = Metric.BASE.convertTo(1, Metric.MILLI);
    
    /**
     * Centimeter scaling.<br>
     */
    double SCALE_METER_TO_ZENTIMETER = Metric.BASE.convertTo(1, Metric.ZENTI);
    
    /**
     * Resolution factor of 2D views.
     */
    @Deprecated double RESOLUTION2D = 100.0; 
    /**
     * Scale from ODA coordinates to J2D coordinates.<br>
     */
    @Deprecated double SCALE_ODA_TO_J2D = SCALE_METER_TO_MILLI * RESOLUTION2D; 
    /**
     * Must remain the exact reciprocal of SCALE_ODA_TO_J2D so that cnvOdaToJ2D and cnvJ2DToOda
     * round-trip. With 1000 mm per meter and a resolution of 100, the factor is 100000.
     */
    @Deprecated public static final double SCALE_J2D_TO_ODA = 1.0/SCALE_ODA_TO_J2D; 
    
    public static final double MIN_MODEL_DIAGONAL_LENGTH_MM = 10.0;
    /**
     * The same 10 mm expressed in ODA meters. With 0.001 m per mm, this gives 0.01.
     */
    public static final double MIN_ODA_MODEL_DIAGONAL_LENGTH = SCALE_MILLI_TO_METER * MIN_MODEL_DIAGONAL_LENGTH_MM;
    /**
     * In J2D units, 1000 matches the 10 mm minimum. 1000 divided by 100000 units per meter is 0.01
     * m.
     */
    public static final double MIN_J2D_MODEL_DIAGONAL_LENGTH = 1000.0;
    /**
     * Client property key for the area.<br>
     */
    String CLIENT_PROPERTY_AREA = "ClientPropertyArea";
    
    /**
     * Color for SnapPoint Tolerance.<br>
     */
    public static final Color CURSOR_TOLERANCE_COLOR = Color.LIGHT_GRAY;
    /**
     * Color for Snapped Cursor.<br>
     */
    public static final Color CURSOR_SNAPPED_COLOR = Color.orange;
    /**
     * Color for Perpendicular Visual Projection.<br>
     */
    public static final Color PPV_COLOR = new Color(0xCCFF);
    /**
     * Derived from PPV_COLOR, so changing that color changes the ODA color as well.
     */
    public static final OdCmColor PPV_OD_CM_COLOR = OdCmColorFactory.createOdCmColor(PPV_COLOR);
    /**
     * Used as the pen to draw the cursor. It is always 1.<br>
     */
    public static final BasicStroke CURSOR_BASIC_STROKE = new BasicStroke(1);
    /**
     * Cursor size in pixels.<br>
     */
    public static final double CURSOR_SIZE_LARGE = 10;
    /**
     * Cursor size in pixels.<br>
     */
    public static final double CURSOR_SIZE_SMALL = 8;
    /**
     * Substitute for a numeric value from ODA that should be 0, to avoid 
     * operations like division by 0.<br>
     */
    public static final double ZERO_SUBST = (double)0.01f;
    /**
     * Prefix of Oda reference ids.<br>
     */
    String ODA_PREFIX_REFERENCE_ID = "REFERENCE_ID_"; 

    /**
     * Fixed distance given to a copied Instance, in meter.<br>
     */
    public static final double ROOT_INSTANCE_DISTANCE_M = 10e-3; 
    
    /**
     * Distance used when placing a symbol, in meter.<br>
     */
    double SYMBOL_DISTANCE_M = 500e-3;
    /**
     * Geometric tolerance of 0.<br>
     */
    public static final OdGeTol OD_GE_NULL_TOL = new OdGeTol(0.0);

    String NODEG = "NODEG";
    String NODEO = "NODEO";
    
    /**
     * Scaling from ODA Coordinates to JavaD2 Coordinates.<br>
     * Watch this closely!<br>
     *
     * @param odaPoint3d
     */
    @Deprecated
    public static Point3d cnvOdaToJ2D(Point3d odaPoint3d) {
        // Works on a copy, so the caller's point is left unchanged. With the factors above, 1 ODA
        // unit becomes 100000 J2D units.
        Point3d j2DPoint3d;
        (j2DPoint3d = new Point3d(odaPoint3d))
                .scale(SCALE_ODA_TO_J2D);
        return j2DPoint3d;
    }
   
    /**
     * Scaling from JavaD2 Coordinates (JavaD2 View World Coordinates) to ODA Coordinates.<br>
     * Watch this closely!<br>
     *
     * @param j2DPoint3d
     */
    @Deprecated
    public static Point3d cnvJ2DToOda(Point3d j2DPoint3d) {
        // This is the inverse of cnvOdaToJ2D on a copy. For example, 100000 J2D units become 1.
        Point3d odaPoint3d;
        (odaPoint3d = new Point3d(j2DPoint3d))
                .scale(SCALE_J2D_TO_ODA);
        return odaPoint3d;
    }
    
    /**
     * Pick tolerance of the given view in millimeter.<br>
     *
     * @param xViewport
     */
    public static double getWorldPickToleranceMM(final JSceneViewPanel<?, ?> xViewport) {
        // The pixel tolerance comes from the snap point or the view default.
        int    pixelTolerance = getPixelPickTolerance(xViewport);  
        /* Determine Present Client World Coordinates of CurrentEvent */
        double worldPickTolerance_X = xViewport.cnvPixelToWorld(pixelTolerance);  
        // ODA panels measure world distances in meters, so the value is multiplied by millimeters
        // per meter. J2D world units are millimeters times 100, so they are divided by
        // RESOLUTION2D; for example, 2500 units become 25 mm. Any other panel is returned
        // unscaled.
        return ((xViewport instanceof JOdaSceneViewPanel) ? worldPickTolerance_X*SCALE_METER_TO_MILLI : 
                (xViewport instanceof J2DView) ? worldPickTolerance_X/RESOLUTION2D : worldPickTolerance_X);
    }
    
    /**
     * Pick tolerance of the given view in world coordinates.<br>
     *
     * @param xViewport
     */
    public static double getWorldPickTolerance(final JSceneViewPanel<?, ?> xViewport) {
        // Same pixel tolerance as getWorldPickToleranceMM, but left in the view's own world units.
        int    pixelTolerance = getPixelPickTolerance(xViewport);  
        /* Determine Present Client World Coordinates of CurrentEvent */
        return xViewport.cnvPixelToWorld(pixelTolerance);  
   }
    
    /**
     * Pick tolerance in pixels.
     */
    public static int getPixelPickTolerance(final JSceneViewPanel<?, ?> xViewport) {
        Optional<SnapPoint> snapOpt = getSnapPoint();
        // Precision mode, or the absence of a snap point, falls back to the view's default
        // tolerance. Otherwise the snap point decides.
        return (isPrecision(xViewport) || !snapOpt.isPresent()) ? 
                 xViewport.getDefaultSnapPointTolerancePx() :
                 snapOpt.get().getPickTolerancePx(xViewport);  
    }
   
    /**
     * {@code true} if TentativSupport is in precision mode.<br>
     *
     * @param viewPanel
     */
    static boolean isPrecision(JSceneViewPanel<?, ?> viewPanel) {
        // False for null and for panels that are not a TentativSupport.
        return (Objects.nonNull(viewPanel) && viewPanel instanceof TentativSupport) ? 
                ((TentativSupport)viewPanel).getTentativ().isPrecision() : 
                false;
    } 
    
    static boolean isSnapPointLocked() {
        // False when there is no snap point.
        return getSnapPoint().filter(SnapPoint::isLocked).isPresent();
    }
    
    static Point3d getSnappedModelCoordinate() {
        // Null when there is no snap point.
        return getSnapPoint().map(SnapPoint::getSnappedWorldCoordinate).orElse(null);
    }
    
    /**
     * Actual SnapPoint of the active mouse monitor.<br>
     */
    static Optional<SnapPoint> getSnapPoint() {
        // A snap point is returned only while a mouse monitor listener is active. Otherwise the
        // result is empty, whatever the monitor holds.
        return Objects.nonNull(AWTEventMonitorFactory.getInstance().getActiveMouseMonitorListener()) ? 
               AWTEventMonitorFactory.getInstance().getAWTEventMonitor().getSnapPoint() : 
               Optional.empty();
    }
}
