/*
 * Watches mouse and key events across the whole application and passes them to one active
 * scene-view mouse monitor listener, turning screen points into snapped model coordinates on the
 * way. startMonitoring stores the listener and registers a global Toolkit listener through the
 * mediator. Its filter keeps only enter, exit and key events from J2DView or OpenGLJPanel sources
 * and hands them to processAWTEvent. Entering an accepted panel makes it the active panel in
 * viewPanelWrapper, adds the mouse decorator and requests focus. The decorator then calls the
 * mouse methods here, which snap through awtEventMonitorSupport and notify the listener wrapper.
 * stopMonitoring undoes these steps, ending with the active panel cleared.
 */
package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.JSceneViewPanelWrapper;
import de.daldavik.cafm.geom.app.view.monitor.listener.SceneViewMouseMonitorListener;
import de.daldavik.cafm.geom.app.view.monitor.listener.SceneViewMouseMonitorListenerWrapper;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativSupport;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.AccuDraw;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPointType;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.ui.SnapPointTitledPane;
import de.daldavik.cafm.geom.app.view.monitor.util.AWTEventUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.oda.opengGL.ui.OpenGLJPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.view.Graphics2DImageView;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 * {@link AWTEventMonitor}
 */

public class AWTEventMonitorImpl implements AWTEventMonitor {

    /**
     * Created lazily by getAwtMouseAndKeyEventMediator and reused, so invalidate removes the same
     * Toolkit listener that validate added.
     */
    private AWTMouseAndKeyEventMediator awtMouseAndKeyEventMediator;

    /**
     * A single lazily created instance, so removeMouseInputAdapter receives the same object that
     * addMouseInputAdapter added.
     */
    private AWTMouseEventDecorator awtMouseEventDecorator;

    /**
     * Created lazily and bound to awtEventMonitorSupport; it holds the fence rectangle that the
     * drag, move and release handlers share.
     */
    private SelectionSymbolPainter selectionSymbolPainter;

    /**
     * The last event given to processAWTEvent, key events included; stopMonitoring sets it back to
     * null.
     */
    private AWTEvent currentAWTEvent;

    /**
     * Empty when no AccuDraw was set, or after entering a panel that has no Tentativ; the support
     * reads it to adjust snapped points.
     */
    private Optional<AccuDraw> optionalAccuDraw = Optional.empty();

    /**
     * Holds the panel the mouse is in, or null; install and de-install compare against it so each
     * acts only once per panel.
     */
    private final JSceneViewPanelWrapper viewPanelWrapper = new JSceneViewPanelWrapper();

    private final SceneViewMouseMonitorListenerWrapper mouseMonitorListenerWrapper = new SceneViewMouseMonitorListenerWrapper();

    /**
     * Never null after construction, because the constructor replaces a null argument.
     */
    private final Supplier<Color> highlightColorSupplier;

    /**
     * An inner-class instance, so its snapping reads this monitor's current snap point and
     * AccuDraw on every call.
     */
    private final AWTEventMonitorSupport awtEventMonitorSupport;

    /**
     * Erzeuge eine Instanz von {@link AWTEventMonitorImpl}
     */
    public AWTEventMonitorImpl(Supplier<Color> colorSupplier) {
        // A null supplier is replaced by one that always returns orange.
        this.highlightColorSupplier = Optional.ofNullable(colorSupplier)
                .orElse(() -> Color.ORANGE);
        this.awtEventMonitorSupport = new AWTEventMonitorSupportImpl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<SnapPoint> getSnapPoint() {
        // None gives empty, Primitive uses the Raw snap point, and any other type (for example
        // Snap) uses the snap point selected in the pane.
        SceneViewSelectionType sceneViewSelectionType = getSceneViewSelectionType();
        if (sceneViewSelectionType == SceneViewSelectionType.None)
            return Optional.empty();
        if (sceneViewSelectionType == SceneViewSelectionType.Primitive)
            return Optional.ofNullable(getRawSnapPoint());
        return Optional.ofNullable(getSelectedSnapPoint());
    }

    /**
     * Wähle den {@link SceneViewSelectionType} des momentan gesetzten {@link
     * SceneViewMouseMonitorListener}.
     *
     * @return Selection-Type
     */
    public SceneViewSelectionType getSceneViewSelectionType() {
        // Without a listener the result is None, so getSnapPoint returns empty and snapping leaves
        // points unchanged.
        return getMouseMonitorListenerWrapper().getSceneViewMouseMonitorListener()
                .map(SceneViewMouseMonitorListener::getSceneViewSelectionType)
                .orElse(SceneViewSelectionType.None);
    }

    /**
     * Wähle den ersten {@link SnapPoint} der {@link SnapPointTitledPane} vom Typ
     * {@link SnapPointType#Raw}.
     *
     * @return Rohe Auswahl ohne Objekt-Selektion
     */
    public SnapPoint getRawSnapPoint() {
        // Takes the first Raw entry in the pane's order; returns null when there is none, and
        // getSnapPoint turns that into empty.
        return SnapPointTitledPane.getInstance().getSnapPoints()
                .stream()
                .filter(snapPoint -> snapPoint.getSnapPointType() == SnapPointType.Raw)
                .findFirst()
                .orElse(null);
    }

    /**
     * Wähle den {@link SnapPoint}, der in den momentanen {@link SnapPoint}-Properties
     * gewählt ist.
     *
     * @return der Selektierte SnapPoint oder null
     */
    public SnapPoint getSelectedSnapPoint() {
        // Selected objects that are not SnapPoints are skipped; returns null when none is a
        // SnapPoint.
        return Arrays.stream(SnapPointTitledPane.getInstance().getSelectedObjects())
                .filter(SnapPoint.class::isInstance)
                .findFirst()
                .map(SnapPoint.class::cast)
                .orElse(null);
    }

    @Override
    public void setAccuDraw(AccuDraw accuDraw) {
        // A null argument removes the AccuDraw; otherwise showAccuDraw at once makes the new one
        // visible only in Snap mode.
        optionalAccuDraw = Optional.ofNullable(accuDraw);
        showAccuDraw();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startMonitoring(SceneViewMouseMonitorListener mouseMonitorListener) {
        // Passing the listener that is already set does nothing, so it is not stopped and started
        // again.
        if (!this.mouseMonitorListenerWrapper.contains(mouseMonitorListener)) {
            // The previous listener is told it stopped before it is replaced.
            this.mouseMonitorListenerWrapper.mouseMonitorStopped();
            this.mouseMonitorListenerWrapper.setSceneViewMouseMonitorListener(mouseMonitorListener);
            // Must come after the new listener is set: validate dispatches a fake mouse-entered
            // event, and acceptSceneView then asks the new listener about the panel under the
            // cursor.
            getAwtMouseAndKeyEventMediator().validate();
            this.mouseMonitorListenerWrapper.mouseMonitorStarted();
            showAccuDraw();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopMonitoring() {
        // De-installing the decorator first calls mouseExited on the active panel while it is
        // still stored, before the Toolkit listener is removed.
        final JSceneViewPanel<?, ?> jSceneViewPanel = viewPanelWrapper.getJSceneViewPanel();
        deInstallAWTMouseEventDecorator(Optional.ofNullable(jSceneViewPanel));
        getAwtMouseAndKeyEventMediator().invalidate();
        this.mouseMonitorListenerWrapper.mouseMonitorStopped();
        this.mouseMonitorListenerWrapper.invalidate();
        this.currentAWTEvent = null;
        showAccuDraw();
    }

    public SceneViewMouseMonitorListenerWrapper getMouseMonitorListenerWrapper() {
        return mouseMonitorListenerWrapper;
    }

    /**
     * Visible only when the selection type is Snap; does nothing when no AccuDraw is set.
     */
    private void showAccuDraw() {
        this.optionalAccuDraw
                .ifPresent(accuDraw -> {
                    final boolean visible = this.mouseMonitorListenerWrapper.getSceneViewSelectionType() == SceneViewSelectionType.Snap;
                    accuDraw.setVisible(visible);
                });
    }

    private AWTMouseAndKeyEventMediator getAwtMouseAndKeyEventMediator() {
        if (Objects.isNull(awtMouseAndKeyEventMediator)) {
            // Move, drag and wheel events also pass the mask but are dropped here; they reach this
            // monitor only through the decorator on the entered panel.
            final Predicate<AWTEvent> predicateSource = evt -> (evt.getSource() instanceof J2DView) || (evt.getSource() instanceof OpenGLJPanel);
            final Predicate<AWTEvent> predicateAWTEvent = evt -> AWTEventUtil.isMouseEntered(evt) ||
                    AWTEventUtil.isMouseExited(evt) ||
                    AWTEventUtil.isKeyEvent(evt);
            awtMouseAndKeyEventMediator = new AWTMouseAndKeyEventMediator(predicateSource.and(predicateAWTEvent), this::processAWTEvent);
        }
        return awtMouseAndKeyEventMediator;
    }

    /**
     * Key events are only recorded as the current event; only enter and exit change the installed
     * panel.
     */
    private void processAWTEvent(AWTEvent awtEvent) {
        this.currentAWTEvent = awtEvent;
        if (AWTEventUtil.isMouseEntered(awtEvent)) {
            installAWTMouseEventDecorator((MouseEvent) awtEvent, AWTEventUtil.getSceneViewPanel(awtEvent));
        } else if (AWTEventUtil.isMouseExited(awtEvent)) {
            deInstallAWTMouseEventDecorator(AWTEventUtil.getSceneViewPanel(awtEvent));
        }
    }

    @Override
    public AWTEvent getCurrentAWTEvent() {
        return currentAWTEvent;
    }

    /**
     * Handles an event passed in directly instead of through the Toolkit listener, with the same
     * enter and exit handling.
     */
    @Override
    public void processAWTEventOda(AWTEvent awtEvent) {
        processAWTEvent(awtEvent);
    }

    private void installAWTMouseEventDecorator(MouseEvent evt, Optional<JSceneViewPanel<?, ?>> optionalViewPanel) {
        // Entering the panel that is already active is ignored, so the decorator is never added
        // twice.
        optionalViewPanel
                .filter(jSceneViewPanel -> !Objects.equals(jSceneViewPanel, viewPanelWrapper.getJSceneViewPanel()))
                .ifPresent(jSceneViewPanel -> {
                    // The panel is stored before mouseEntered so that the wrapper's heavyweight
                    // canvas refers to it. If the listener rejects it, the panel stays active
                    // without a decorator.
                    viewPanelWrapper.setJSceneViewPanel(jSceneViewPanel);
                    if (mouseEntered(jSceneViewPanel, evt.getPoint(), evt)) {
                        this.viewPanelWrapper.addMouseInputAdapter(getAWTMouseEventDecorator());
                        // Oda panels focus their canvas and other panels focus themselves, so key
                        // events come from the component that received the mouse.
                        if (jSceneViewPanel instanceof JOdaSceneViewPanel) {
                            final JOdaSceneViewPanel jOdaSceneViewPanel = (JOdaSceneViewPanel) jSceneViewPanel;
                            jOdaSceneViewPanel.getCanvas().requestFocusInWindow();
                        }
                        else
                            jSceneViewPanel.requestFocusInWindow();
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean mouseEntered(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint,
                                MouseEvent evt) {
        // The listener decides whether the panel takes part; on false, no tentative, snapping or
        // paint setup happens.
        boolean activated = this.mouseMonitorListenerWrapper.acceptSceneView(jSceneViewPanel);
        if (activated) {
            // Runs before snapping because it may clear the AccuDraw that snapAtModelPoint3d would
            // apply.
            validateTentativ(jSceneViewPanel);
            final Point3d modelPoint3d = this.awtEventMonitorSupport.snapModelCoordinateAtViewPoint(jSceneViewPanel, viewPoint);
            this.mouseMonitorListenerWrapper.mouseEntered(jSceneViewPanel, modelPoint3d, evt.getModifiersEx());
            // The selection painter draws on the heavyweight canvas, if the active panel has one.
            this.viewPanelWrapper.getHeavyWeightCanvasComponent()
                    .ifPresent(getSelectionSymbolPainter()::addCanvasPaintListener);
        }
        return activated;
    }

    private void validateTentativ(JSceneViewPanel<?, ?> jSceneViewPanel) {
        final Tentativ tentativ = getTentativ(jSceneViewPanel).orElse(null);
        // A panel without Tentativ drops the AccuDraw instead of hiding it; it comes back only
        // through another setAccuDraw call.
        if (Objects.isNull(tentativ))
            this.optionalAccuDraw = Optional.empty();
        else
            this.optionalAccuDraw
                    .ifPresent(accuDraw -> accuDraw.setTentativ(tentativ));
    }

    private void deInstallAWTMouseEventDecorator(Optional<JSceneViewPanel<?, ?>> optionalViewPanel) {
        optionalViewPanel
                .filter(jSceneViewPanel -> Objects.equals(jSceneViewPanel, viewPanelWrapper.getJSceneViewPanel()))
                .ifPresent(jSceneViewPanel -> {
                    this.viewPanelWrapper.removeMouseInputAdapter(getAWTMouseEventDecorator());
                    // Comes before the panel is cleared, because mouseExited finds the canvas
                    // through the wrapper's stored panel.
                    mouseExited(jSceneViewPanel);
                    this.viewPanelWrapper.setJSceneViewPanel(null);
                });
    }

    private AWTMouseEventDecorator getAWTMouseEventDecorator() {
        if (Objects.isNull(awtMouseEventDecorator))
            awtMouseEventDecorator = new AWTMouseEventDecorator(this);
        return awtMouseEventDecorator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseExited(JSceneViewPanel<?, ?> jSceneViewPanel) {
        // Reverses the paint-listener registration made in mouseEntered.
        this.viewPanelWrapper.getHeavyWeightCanvasComponent()
                .ifPresent(canvas -> getSelectionSymbolPainter().removeCanvasPaintListener(canvas));
        this.mouseMonitorListenerWrapper.mouseExited(jSceneViewPanel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<JSceneViewPanel<?, ?>> getActiveSceneGraphViewPanel() {
        return Optional.ofNullable(viewPanelWrapper.getJSceneViewPanel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void leftMouseButtonClicked(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint, int modifiersEx) {
        // Snapping runs and mouseClickAccept is called even for a rejected panel; only the
        // Tentativ update depends on acceptance.
        final Point3d modelPoint3d = this.awtEventMonitorSupport.snapModelCoordinateAtViewPoint(jSceneViewPanel, viewPoint);
        if (this.mouseMonitorListenerWrapper.acceptSceneView(jSceneViewPanel))
            getTentativ(jSceneViewPanel)
                    .ifPresent(tentativ -> tentativ.setCoordinate(modelPoint3d, false));
        this.mouseMonitorListenerWrapper.mouseClickAccept(jSceneViewPanel, modelPoint3d, modifiersEx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rightMouseButtonClicked(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint, int modifiersEx) {
        // The point is snapped the same way as for a left click, then reported as a rejection.
        final Point3d modelPoint3d = this.awtEventMonitorSupport.snapModelCoordinateAtViewPoint(jSceneViewPanel, viewPoint);
        this.mouseMonitorListenerWrapper.mouseClickReject(jSceneViewPanel, modelPoint3d, modifiersEx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTentativPrecisionPoint(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d tentativPrecisionPoint3d, int modifiersEx) {
        if (this.mouseMonitorListenerWrapper.acceptSceneView(jSceneViewPanel)) {
            // The coordinate is set with true here, unlike the clicks, which pass false.
            getTentativ(jSceneViewPanel).ifPresent(tentativ -> tentativ.setCoordinate(tentativPrecisionPoint3d, true));
            this.mouseMonitorListenerWrapper.setTentativPoint(jSceneViewPanel, tentativPrecisionPoint3d, modifiersEx);
            // Precision is cleared after the listener has received the point, so it lasts only for
            // that notification.
            getTentativ(jSceneViewPanel).ifPresent(tentativ -> tentativ.setPrecision(false));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void middleMouseButtonClicked(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d modelPoint3d, int modifiersEx) {
        // Here the argument is already a model point, so only snapAtModelPoint3d runs, and only
        // when the panel has a Tentativ.
        if (this.mouseMonitorListenerWrapper.acceptSceneView(jSceneViewPanel)) {
            getTentativ(jSceneViewPanel).ifPresent(tentativ -> {
                final Point3d snapedPoint3d = this.awtEventMonitorSupport.snapAtModelPoint3d(jSceneViewPanel, modelPoint3d);
                tentativ.setCoordinate(snapedPoint3d, false);
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseWheelMoved(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint, MouseWheelEvent evt) {
        // A wheel turn is treated as a move; Graphics2DImageView panels are also revalidated and
        // repainted.
        mouseMoved(jSceneViewPanel, viewPoint, evt);
        if (jSceneViewPanel instanceof Graphics2DImageView)
            jSceneViewPanel.revalidateRepaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseMoved(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint, MouseEvent evt) {
        // A plain move ends any fence, so a leftover selection rectangle is removed before
        // snapping.
        getSelectionSymbolPainter().removeCanvasArea();
        // A null viewPoint gives a null model point, which is passed to the listener unchanged.
        final Point3d modelPoint3d = this.awtEventMonitorSupport.snapModelCoordinateAtViewPoint(jSceneViewPanel, viewPoint);
        this.mouseMonitorListenerWrapper.mouseMoved(jSceneViewPanel, modelPoint3d, evt.getModifiersEx());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Tentativ> getTentativ(JSceneViewPanel<?, ?> jSceneViewPanel) {
        return Optional.ofNullable(jSceneViewPanel)
                .filter(TentativSupport.class::isInstance)
                .map(TentativSupport.class::cast)
                .map(TentativSupport::getTentativ);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsFenceSelection(JSceneViewPanel<?, ?> jSceneViewPanel) {
        return this.mouseMonitorListenerWrapper.supportsFenceSelection(jSceneViewPanel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint, MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt) && Objects.nonNull(jSceneViewPanel)) {
            // Stores the unsnapped world point, replacing the last snapped value in the support.
            awtEventMonitorSupport.setCurrentModelPoint3d(jSceneViewPanel.cnvViewToWorld(viewPoint));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseDragged(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint, MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt)) {
            // The start point is fixed first; when the painter has no area yet, an empty Rectangle
            // is passed.
            getSelectionSymbolPainter().fixCanvasAreaStartPoint(jSceneViewPanel);
            this.mouseMonitorListenerWrapper.mouseDragged(jSceneViewPanel, getSelectionSymbolPainter().getCanvasArea()
                    .orElse(new Rectangle()), evt.getModifiersEx());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint, MouseEvent evt) {
        // Acts only when a fence was dragged; the area is removed before the listener is notified.
        getSelectionSymbolPainter().getCanvasArea()
                .ifPresent(canvasArea -> {
                    getSelectionSymbolPainter().removeCanvasArea();
                    this.mouseMonitorListenerWrapper.mouseReleased(jSceneViewPanel, canvasArea, evt.getModifiersEx());
                    // Aktualisiert die momentane Modellkoordinate.
                    this.awtEventMonitorSupport.snapModelCoordinateAtViewPoint(jSceneViewPanel, viewPoint);
                });
    }

    /**
     * Uses the same support that the monitor snaps with.
     */
    private SelectionSymbolPainter getSelectionSymbolPainter() {
        if (Objects.isNull(selectionSymbolPainter))
            selectionSymbolPainter = new SelectionSymbolPainter(getAWTEventMonitorSupport());
        return selectionSymbolPainter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AWTEventMonitorSupport getAWTEventMonitorSupport() {
        return awtEventMonitorSupport;
    }

    /**
     * {@link AWTEventMonitorSupport} auf Basis dieses Monitors.
     */
    private class AWTEventMonitorSupportImpl extends AWTEventMonitorSupport {

        /**
         * {@inheritDoc}
         */
        @Override
        public Optional<SnapPoint> getOptionalSnapPoint() {
            // Delegates to the enclosing monitor, so the snap point follows the listener's current
            // selection type.
            return AWTEventMonitorImpl.this.getSnapPoint();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Optional<AccuDraw> getOptionalAccuDraw() {
            return AWTEventMonitorImpl.this.optionalAccuDraw;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isValid() {
            return AWTEventMonitorImpl.this.viewPanelWrapper.isValid();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Color getHighlightColor() {
            // The supplier is never null after the constructor, so white is used only when the
            // supplier itself returns null.
            return Optional.ofNullable(AWTEventMonitorImpl.this.highlightColorSupplier)
                    .map(Supplier::get)
                    .orElseGet(() -> Color.WHITE);
        }
    }
}
