package de.daldavik.cafm.geom.app.view.monitor.util;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;
import de.daldavik.core.util.debug.LoggingHandler;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.time.Instant;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Provides some static methods for {@link AWTEvent} handling.
 */
public class AWTEventUtil {

    private static final Logger LOG = Logger.getLogger(AWTEventUtil.class.getName());

    static {
        // Attaches the shared LoggingHandler once, when the class loads.
        LOG.addHandler(LoggingHandler.getInstance());
    }

    private AWTEventUtil() {
    }

    /**
     * Tests whether the given AWTEvent is a mouse entered event.
     *
     * @param awtEvent the AWTEvent for test
     * @return <code>true</code>if the given AWTEvent is a mouse entered event; otherwise<code>false</code>
     */
    public static boolean isMouseEntered(AWTEvent awtEvent) {
        return awtEvent instanceof MouseEvent && awtEvent.getID() == MouseEvent.MOUSE_ENTERED;
    }

    /**
     * Tests whether the given AWTEvent is a mouse exited event.
     *
     * @param awtEvent the AWTEvent for test
     * @return <code>true</code>if the given AWTEvent is a mouse exited event; otherwise<code>false</code>
     */
    public static boolean isMouseExited(AWTEvent awtEvent) {
        return awtEvent instanceof MouseEvent && awtEvent.getID() == MouseEvent.MOUSE_EXITED;
    }

    /**
     * Tests whether the given AWTEvent is a mouse dragged event or not.
     *
     * @param awtEvent the AWTEvent for test
     * @return <code>true</code>if the given AWTEvent is a mouse dragged event; otherwise<code>false</code>
     */
    public static boolean isMouseDragged(AWTEvent awtEvent) {
        return awtEvent instanceof MouseEvent && awtEvent.getID() == MouseEvent.MOUSE_DRAGGED;
    }

    /**
     * Tests whether the given AWTEvent is a mouse wheel event or not.
     *
     * @param awtEvent the AWTEvent for test
     * @return <code>true</code>if the given AWTEvent is a mouse wheel event; otherwise<code>false</code>
     */
    public static boolean isMouseWheel(AWTEvent awtEvent) {
        // Wheel events are MouseWheelEvents, a MouseEvent subclass, so the instanceof test passes
        // for them.
        return awtEvent instanceof MouseEvent && awtEvent.getID() == MouseEvent.MOUSE_WHEEL;
    }

    /**
     * Tests whether the given AWTEvent is a KeyEvent or not.
     *
     * @param awtEvent the AWTEvent for test
     * @return <code>true</code>if the given AWTEvent is a KeyEvent; otherwise<code>false</code>
     */
    public static boolean isKeyEvent(AWTEvent awtEvent) {
        return awtEvent instanceof KeyEvent;
    }

    /**
     * Empty when the source is not a Component or has no JSceneViewPanel among itself and its
     * ancestors.
     */
    public static Optional<JSceneViewPanel<?, ?>> getSceneViewPanel(AWTEvent awtEvent) {
        Object source = awtEvent.getSource();

        if (Objects.nonNull(source) && source instanceof Component) {

            return Optional.ofNullable(getComponentSceneViewPanel((Component) source));
        }

        return Optional.empty();
    }

    /**
     * Walks up the parent chain and returns the component itself or its nearest JSceneViewPanel
     * ancestor, or null at the top.
     */
    public static JSceneViewPanel<?, ?> getComponentSceneViewPanel(Component component) {

        if (Objects.isNull(component)) {
            return null;
        } else if (component instanceof JSceneViewPanel) {
            return (JSceneViewPanel<?, ?>) component;
        }

        return getComponentSceneViewPanel(component.getParent());
    }

    /**
     * Builds a MOUSE_ENTERED event for the first observed scene view whose canvas lies under the
     * pointer. Empty if none does or the panel reports no mouse position.
     */
    public static Optional<MouseEvent> fakeMouseEntered() {

        return SceneViewObserver.getInstance().stream(JSceneViewPanel.class)
                .filter(jSceneViewPanel -> containsMouseLocation(jSceneViewPanel))
                .findFirst()
                .map(jSceneViewPanel -> createMouseEnteredEvent(jSceneViewPanel));
    }

    public static boolean containsMouseLocation(JSceneViewPanel<?, ?> jSceneViewPanel) {
        Point point = new Point(MouseInfo.getPointerInfo().getLocation());
        // The screen location is converted to canvas coordinates because contains expects
        // coordinates local to the canvas.
        SwingUtilities.convertPointFromScreen(point, jSceneViewPanel.getCanvas());

        return jSceneViewPanel.getCanvas().contains(point);
    }

    public static MouseEvent createMouseEnteredEvent(JSceneViewPanel<?, ?> jSceneViewPanel) {
        // With children present it passes true, so a pointer over a child still yields a position
        // in panel coordinates.
        Point point = jSceneViewPanel.getMousePosition((jSceneViewPanel.getComponentCount() > 0));

        if (Objects.nonNull(point)) {

            // Uses the panel as source, the current time, no modifiers, click count 0 and no popup
            // trigger.
            return new MouseEvent(jSceneViewPanel,
                    MouseEvent.MOUSE_ENTERED,
                    Instant.now().toEpochMilli(),
                    0,
                    point.x,
                    point.y,
                    0,
                    false);
        }

        // Null when the pointer is not over the panel. fakeMouseEntered turns this into an empty
        // Optional.
        return null;
    }

}
