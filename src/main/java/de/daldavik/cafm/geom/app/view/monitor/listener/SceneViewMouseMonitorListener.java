/*
 * Callbacks that a scene-view mouse monitor sends to its client, with positions already in world
 * coordinates or as a fence rectangle. Most hooks are optional: by default the selection type is
 * Snap, every panel is accepted, and the lifecycle, drag and release hooks do nothing.
 * Implementers must handle enter, exit, move and accepted or rejected clicks.
 */
package de.daldavik.cafm.geom.app.view.monitor.listener;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.FenceSelectionSupport;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.vecmath.Point3d;

public interface SceneViewMouseMonitorListener extends FenceSelectionSupport {

    default SceneViewSelectionType getSceneViewSelectionType() {
        return SceneViewSelectionType.Snap;
    }

    default void mouseMonitorStarted() {
    }

    default void mouseMonitorStopped() {
    }

    default boolean acceptSceneView(JSceneViewPanel<?, ?> jSceneViewPanel) {
        return true;
    }

    /**
     * Replays a given point as if the user had moved there and then accepted it. The move is
     * delivered before the accepting click.
     */
    default void setTentativPoint(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldPoint3d, int modifiersEx) {
        mouseMoved(jSceneViewPanel, worldPoint3d, modifiersEx);
        mouseClickAccept(jSceneViewPanel, worldPoint3d, modifiersEx);
    }

    void mouseEntered(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiersEx);

    void mouseExited(JSceneViewPanel<?, ?> jSceneViewPanel);

    void mouseClickAccept(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiers);

    void mouseClickReject(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiers);

    void mouseMoved(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiers);

    default void mouseReleased(JSceneViewPanel<?, ?> jSceneViewPanel, Rectangle2D fence, int modifiers) {
    }

    default void mouseDragged(JSceneViewPanel<?, ?> jSceneViewPanel, Rectangle2D fence, int modifiers) {
    }

    /**
     * Expects extended modifiers such as those from getModifiersEx. For example, modifiersEx 128
     * has the CTRL_DOWN_MASK bit set and gives true, while 0 gives false.
     */
    default boolean isCtrlDown(int modifiersEx) {
        return (modifiersEx & KeyEvent.CTRL_DOWN_MASK) != 0;
    }
}
