/*
 * Implements rubber-band fence zooming on the scene panel. A left-button press records the start
 * point and drags update the end point, while the registered paint listener draws the rectangle
 * between them on each repaint. On release the view zooms to that rectangle, wrapped in the before
 * and after notifications of the mouse-zoom listener support, and both points are cleared. A held
 * Control key, an active mouse monitor, a loading user model or a frozen component each stop the
 * zoom.
 */
package de.daldavik.cafm.geom.oda.view.event.zoom;

import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGsViewImpl;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.app.view.monitor.SelectionSymbolConstants;
import de.daldavik.cafm.geom.oda.opengGL.ui.OdaCanvasType;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaAwtEventListener;
import de.daldavik.cafm.geom.oda.view.event.OdaMouseZoomEventHandlerListenerSupport;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import javax.swing.SwingUtilities;

public class OdaFenceZoom extends OdaAwtEventListener implements CanvasPaintListener<OdaCanvasType>, SelectionSymbolConstants {

    private Point startPoint;
    private Point endPoint;

    public OdaFenceZoom(JOdaSceneViewPanel<?,?> jOdaSceneViewPanel) {
        super(jOdaSceneViewPanel, AwtEventControl.MouseControl);
    }

    @Override
    public void installListeners() {
        super.installListeners();
        // The paint listener is what draws the fence, so it is added together with the mouse
        // listeners; deInstallListeners removes it again before the base class detaches them.
        getJComponent().addPaintListener(this);
    }

    @Override
    public void deInstallListeners() {
        getJComponent().removePaintListener(this);
        super.deInstallListeners();
    }

    @Override
    public Collection<OdaCanvasType> getCanvasTypes() {
        return Arrays.asList(OdaCanvasType.GLJPanel);
    }

 

    @Override
    public void mousePressed(MouseEvent evt) {
        // Only a left-button press without Control starts a fence; other presses leave any earlier
        // start point unchanged.
        if (SwingUtilities.isLeftMouseButton(evt) && isEnabled() && !evt.isControlDown()) {
            startPoint = evt.getPoint();
        }
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt) && isEnabled() && !evt.isControlDown()) {
            this.endPoint = evt.getPoint();
        }
    }

    @Override
    public void paint2D(JSceneViewPanel<?,?> jComponent, OdaCanvasType canvasType, Graphics2D g2d) {
        // Nothing is drawn until a drag has set endPoint to a point different from the start.
        // setFrameFromDiagonal orders the corners, so dragging in any direction gives the same
        // rectangle. The selection colour is drawn with alpha 150 of 255, so the outline is partly
        // transparent.
        if (Objects.nonNull(startPoint) && Objects.nonNull(endPoint) && startPoint.distance(endPoint) > 0.0d) {
            final Rectangle2D rectangle2D = new Rectangle2D.Double();
            final Color selectionColor = getSelectionColor();
            rectangle2D.setFrameFromDiagonal(startPoint, endPoint);
            g2d.setColor(new Color(selectionColor.getRed(), selectionColor.getGreen(), selectionColor.getBlue(), 150));
            g2d.draw(rectangle2D);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        // A release without a prior drag does nothing and keeps startPoint. A release with Control
        // held or on a frozen component skips the zoom but still clears both points. The event is
        // consumed only when a zoom is actually attempted.
        if (SwingUtilities.isLeftMouseButton(evt) && isEnabled() && Objects.nonNull(endPoint)) {
            if (!evt.isControlDown() && !getJComponent().isFrozen()) {
                evt.consume();
                OdaMouseZoomEventHandlerListenerSupport.getInstance().beforeMouseZoomEventHandling(getJOdaSceneViewPanel(), evt);
                zoomByFence(evt);
                OdaMouseZoomEventHandlerListenerSupport.getInstance().afterMouseZoomEventHandling(getJOdaSceneViewPanel(), evt);
            }
            startPoint = null;
            endPoint = null;
        }
    }

    /**
     * Solange ein Maus-Monitor aktiv ist oder ein Benutzermodell geladen wird,
     * soll Fenster-Zoom nicht aktiv sein.
     *
     * @return _true_, falls Fenster-Zoom aktiv ist.
     */
    @Override
    public boolean isEnabled() {
        // Each check runs only if the previous one passed: the base class must enable the
        // listener, no mouse monitor may be active, and no user model may be loading.
        boolean enabled = super.isEnabled();
        if (enabled) {
            enabled = Objects.isNull(AWTEventMonitorFactory.getInstance().getActiveMouseMonitorListener());
        }
        if(enabled){
            enabled = !isUserModelLoading();
        }
        return enabled;
    }
    
    private boolean isUserModelLoading(){
        // A panel without a user model loader counts as not loading.
        return Optional.ofNullable(getJOdaSceneViewPanel().getUserModelLoader())
                .map(modelLoader->modelLoader.isLoading())
                .orElse(Boolean.FALSE);
    }

    private void zoomByFence(MouseEvent evt) {
        final Point mouseEventPoint = evt.getPoint();
        // The rectangle spanned by the start and release points must cover more than 10 square
        // pixels, so a 3 by 4 drag (12) zooms but a 2 by 5 drag (10) does not. The component
        // diagonal must also exceed the minimum model length. Without a main view nothing happens;
        // otherwise zoomWindow gets the raw pixel corners and the canvas is redisplayed.
        if (square(mouseEventPoint) > 10.0d && getJComponent().diagonal() > SceneViewConstants.MIN_ODA_MODEL_DIAGONAL_LENGTH) {
            Optional.ofNullable(getMainOdGsView()).map(v -> OdGsViewImpl.cast(v)).ifPresent(mainOdGsViewImpl -> {
                mainOdGsViewImpl.zoomWindow(new OdGePoint2d(startPoint.x, startPoint.y), new OdGePoint2d(mouseEventPoint.x, mouseEventPoint.y));
                getJOdaSceneViewPanel().getCanvas().display();
            });
        }
    }

    private double square(Point mouseEventPoint) {
        if (Objects.nonNull(startPoint)) {
            // Returns the area of the bounding box of the two points, or 0 without a start point,
            // which blocks the zoom.
            return Math.abs(startPoint.x - mouseEventPoint.x) * Math.abs(startPoint.y - mouseEventPoint.y);
        }
        return 0.0d;
    }

}
