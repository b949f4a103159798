/*
 * A Point3d that is itself the tentative point of a scene view panel, where each coordinate change
 * is broadcast to the other panels. The panel is fetched from a supplier on each use, so the
 * tentative follows when a 2D widget is replaced by a 3D one. setCoordinate and setActiveDepth
 * fire through the TentativListenerSupport singleton with a copy of the point. Painting happens
 * only while AccuDraw is showing, and it converts world to view coordinates before handing off to
 * the coordinate-type painter.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.AccuDraw;
import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.view.SceneView;
import de.daldavik.cafm.math.Convert2D3d;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.vecmath.Point3d;

public abstract class Tentativ extends Point3d implements Graphics2DPaintable {

    private static final long serialVersionUID = -3319798718786147386L;

    private TentativCoordinateType tentativCoordinateType = TentativCoordinateType.CARTESIAN;

    /**
     * Transient, so a deserialized instance has this field null and every panel-dependent method
     * would fail on it.
     */
    private transient final Supplier<JSceneViewPanel<?, ?>> jSceneViewPanelSupplier;

    /* Value for precision coordinate. */
    private boolean precision;

    /**
     * Tentativ which operates on the jSceneViewPanelSupplier. The supplier is
     * needed for switch and thus replacement of 2D- to 3D-widgets.
     *
     * @param supplier a supplier for JSceneViewPanels
     */
    public Tentativ(Supplier<JSceneViewPanel<?, ?>> supplier) {
        // Point3d's no-argument constructor starts the point at (0,0,0).
        super();
        this.jSceneViewPanelSupplier = Objects.requireNonNull(supplier);
        // Moves the point to the active depth before the view listener is registered. A nonzero
        // depth therefore fires a change event here already.
        resetCoordinate();
        // Only the panel the supplier yields right now is registered. A null panel, or one that
        // does not implement TentativSupport, registers nothing.
        ViewTentativListener.addViewTentativListener(supplier.get());
    }

    public SceneType getSceneGeomType() {
        return getJSceneViewPanel().getSceneType();
    }

    public JSceneViewPanel<?, ?> getJSceneViewPanel() {
        return jSceneViewPanelSupplier.get();
    }

    @Override
    public void paint(Graphics2D graphics2D) {
        if (AccuDraw.getInstance().isShowing()) {
            Point3d point3d = new Point3d(getCoordinate());
            // The world point is mapped to view coordinates, then lifted back to a Point3d because
            // the painter takes a Point3d.
            Point2D point2D = getJSceneViewPanel().cnvWorldToView(point3d);
            getTentativCoordinateType().paint(
                    graphics2D,
                    Convert2D3d.getPoint3d(point2D)
            );
        }
    }

    public void resetCoordinate() {
        // Passes a non-precision flag, so a reset also clears precision.
        setCoordinate(new Point3d(0.0d, 0.0d, getActiveDepth()), false);
    }

    /**
     * Sets this tentativ's coordinate to the current active depth, if it hasn't.
     */
    public void setActiveDepth() {
        if (getZ() != getActiveDepth()) {
            setZ(getActiveDepth());
            fireTentativPointChanged();
        }
    }

    public double getActiveDepth() {
        // Falls back to depth 0.0 when the supplier yields no panel.
        return Optional.ofNullable(getJSceneViewPanel()).map(SceneView::getActiveDepth).orElse(0.0d);
    }

    public Point3d getCoordinate() {
        // Returns a copy, so callers cannot move the point without going through the setters that
        // fire events.
        return new Point3d(this);
    }

    /**
     * Set coordinate.
     *
     * @param newPoint3d newPoint, this Point is coppied
     * @param precision whether the coordinate is a precision input
     */
    public void setCoordinate(Point3d newPoint3d, boolean precision) {
        // Precision is updated even when the point does not change. For example, at (1,2,0),
        // setCoordinate((1,2,0), true) only sets precision and fires nothing. Any differing
        // component copies the values and fires.
        setPrecision(precision);
        if (!equals(newPoint3d)) {
            set(newPoint3d);
            fireTentativPointChanged();
        }
    }

    public boolean isPrecision() {
        return precision;
    }

    public void setPrecision(boolean newValue) {
        // Changing precision fires no event and triggers no repaint.
        if (precision != newValue) {
            this.precision = newValue;
        }
    }

    private void fireTentativPointChanged() {
        // Listeners receive a fresh copy of the point, not this mutable instance.
        TentativListenerSupport.getInstance()
                .fireTentativPointChanged(
                        getJSceneViewPanel(),
                        getTentativCoordinateType(),
                        getCoordinate()
                );
    }

    public TentativCoordinateType getTentativCoordinateType() {
        return tentativCoordinateType;
    }

    public void setTentativCoordinateType(TentativCoordinateType newTentativCoordinateType) {
        // Only an actual change triggers a repaint; no tentative event is fired.
        if (tentativCoordinateType != newTentativCoordinateType) {
            tentativCoordinateType = newTentativCoordinateType;
            getJSceneViewPanel().revalidateRepaint();
        }
    }

    @Override
    public Object clone() {
        // A shallow copy: the clone shares the same panel supplier.
        return super.clone();
    }
}
