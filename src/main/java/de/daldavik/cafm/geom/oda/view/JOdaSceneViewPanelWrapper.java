package de.daldavik.cafm.geom.oda.view;

import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.opengGL.ui.OpenGLJPanel;
import de.daldavik.cafm.geom.oda.view.event.orbit.OdaOrbitBehavior;
import de.daldavik.cafm.geom.oda.view.picking.OdaPicking;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.core.tooltip.Tooltip;
import de.daldavik.core.tooltip.TooltipSupporting;
import de.daldavik.oda.core.OdDbDatabaseCompound;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Optional;

/**
 * Wrapper interface with additional functions to make it easier to access the {@link JOdaSceneViewPanel} instance.
 * <p/>
 * Note that an additional analysis of the click position might be required to check whether the click position belongs to the main OdGsView
 * or the additional OdGsView. In case of the main OdGsView - the click position is related to an object in the main OdGsView - you may use
 * <code>getJOdaSceneViewPanelWrapper().xyz()</code>.
 * <p/>
 * In case of additional OdGsViews - the click position is located within an additional OdGsView and related to another panel - you can call
 * <code>getJOdaSceneViewPanelWrapper().getAdditionalOdaViewControl().xyz()</code> to ensure that your call is routed to the other panel.
 */
@FunctionalInterface
public interface JOdaSceneViewPanelWrapper extends OdDbDatabaseCompound, TooltipSupporting<OdDbHandle> {
    /**
     * getJOdaSceneViewPanel() is the only abstract method, and every default below delegates to
     * the panel it returns.
     */
    @Override
    default OdDbDatabase getOdDbDatabase() {
        return getJOdaSceneViewPanel().getOdDbDatabase();
    }

    default Point2D odGsViewModelToView(OdGsView odGsView, OdGePoint3d modelPoint3d) {
        return getJOdaSceneViewPanel().cnvWorldToView(odGsView, modelPoint3d);
    }

    /**
     * The event point is in view coordinates. It is turned into a world point on the plane at
     * getZHeight().
     */
    default OdGePoint3d cnvMouseEventToWorld(OdGsView odGsView, MouseEvent evt) {
        return cnvViewToWorld(odGsView, evt.getPoint());
    }

    default OdGePoint3d cnvViewToWorld(OdGsView odGsView, Point2D viewPoint) {
        // The panel's z height is the depth used, since a 2D point alone gives no world z.
        return getJOdaSceneViewPanel().cnvViewToWorld(odGsView, viewPoint, getZHeight());
    }

    default double getZHeight() {
        return getJOdaSceneViewPanel().getZHeight();
    }

    default void zoomExtents() {
        OdGsView mainOdGsView = getMainOdGsView();
        // Only the main view is zoomed. The additional view keeps its extents.
        OdAbstractViewPE odAbstractViewPE = OdAbstractViewPE.cast(mainOdGsView);
        odAbstractViewPE.zoomExtents(mainOdGsView);
    }

    default OdGsViewImpl getMainOdGsViewImpl() {
        return OdGsViewImpl.cast(getMainOdGsView());
    }

    default OdGsView getMainOdGsView() {
        return getJOdaSceneViewPanel().getMainOdGsView();
    }

    default OdGsDevice getOdGsDevice() {
        return getJOdaSceneViewPanel().getOdGsDevice();
    }

    default Optional<OdGsView> getAdditionalOdGsView() {
        // The panel returns null when it has no additional view. The Optional makes callers handle
        // that case.
        return Optional.ofNullable(getJOdaSceneViewPanel().getAdditionalOdGsView());
    }

    default OdaOrbitBehavior getOdaOrbitBehavior() {
        return getJOdaSceneViewPanel().getOdaOrbitBehavior();
    }

    default AdditionalOdaViewControl getAdditionalOdaViewControl() {
        // Calls made through this control go to the panel it wraps, for clicks inside the
        // additional view.
        return getJOdaSceneViewPanel().getAdditionalViewControl();
    }

    @Override
    default Tooltip<OdDbHandle> getTooltip() {
        return getJOdaSceneViewPanel().getTooltip();
    }

    @Override
    default void setTooltip(Tooltip<OdDbHandle> tooltip) {
        getJOdaSceneViewPanel().setTooltip(tooltip);
    }

    default double millimeterToPixel(double milliMeter) {
        return getJOdaSceneViewPanel().cnvMillimeterToPixel(milliMeter);
    }

    default OdaPicking getOdaPicking() {
        return getJOdaSceneViewPanel().getOdaPicking();
    }

    default OdaSceneRoot getOdaSceneRoot() {
        return getJOdaSceneViewPanel().getSceneRoot();
    }

    default OpenGLJPanel getCanvas() {
        return getJOdaSceneViewPanel().getCanvas();
    }

    default SceneType getSceneType() {
        return getJOdaSceneViewPanel().getSceneType();
    }

    JOdaSceneViewPanel<?, ?> getJOdaSceneViewPanel();
}
