package de.daldavik.cafm.geom.app.view.monitor.listener;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;

import java.awt.geom.Rectangle2D;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class SceneViewMouseMonitorListenerWrapper implements SceneViewMouseMonitorListener {

    /**
     * Empty until a delegate is set; every forwarding method reads this field afresh on each call.
     */
    private Optional<SceneViewMouseMonitorListener> optionalSceneViewMouseMonitorListener = Optional.empty();

    /**
     * Returns false and keeps the current delegate when the argument equals this wrapper. Wrapping
     * itself would make every forwarded call recurse without end. Any other argument, null
     * included, replaces the delegate and returns true; null clears it.
     */
    public boolean setSceneViewMouseMonitorListener(SceneViewMouseMonitorListener mouseMonitorListener) {
        if (equals(mouseMonitorListener)) {
            return false;
        } else {
            optionalSceneViewMouseMonitorListener = Optional.ofNullable(mouseMonitorListener);
            return true;
        }
    }

    public Optional<SceneViewMouseMonitorListener> getSceneViewMouseMonitorListener() {
        return optionalSceneViewMouseMonitorListener;
    }

    /**
     * True only when a delegate is set and equals the argument. After setting a then invalidate,
     * contains(a) is false, and contains(null) is false in every state because a present delegate
     * is never null.
     */
    public boolean contains(SceneViewMouseMonitorListener monitorListener) {
        return isValid() && optionalSceneViewMouseMonitorListener.map(listener -> Objects.equals(listener, monitorListener)).orElse(Boolean.FALSE);
    }

    public boolean isValid() {
        return optionalSceneViewMouseMonitorListener.isPresent();
    }

    @Override
    public SceneViewSelectionType getSceneViewSelectionType() {
        return optionalSceneViewMouseMonitorListener.map(SceneViewMouseMonitorListener::getSceneViewSelectionType).orElse(SceneViewSelectionType.None);
    }

    /**
     * Clears the delegate through the setter, which always accepts null and so always succeeds.
     */
    public void invalidate() {
        setSceneViewMouseMonitorListener(null);
    }

    @Override
    public void mouseMonitorStarted() {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseMonitorStarted());
    }

    @Override
    public void mouseMonitorStopped() {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseMonitorStopped());
    }

    @Override
    public boolean acceptSceneView(JSceneViewPanel<?, ?> jSceneViewPanel) {
        return optionalSceneViewMouseMonitorListener.map(listener -> listener.acceptSceneView(jSceneViewPanel)).orElse(Boolean.TRUE);
    }

    @Override
    public boolean supportsFenceSelection(JSceneViewPanel<?, ?> jSceneViewPanel) {
        // The fallback default is evaluated on every call, even when a delegate is present,
        // because orElse receives an already computed value.
        return optionalSceneViewMouseMonitorListener.map(listener -> listener.supportsFenceSelection(jSceneViewPanel)).orElse(SceneViewMouseMonitorListener.super.supportsFenceSelection(jSceneViewPanel));
    }

    @Override
    public void setTentativPoint(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldPoint3d, int modifiersEx) {
        // Forwards to the delegate's own setTentativPoint rather than to this wrapper's move and
        // click methods, so a delegate's override of the replay takes effect.
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.setTentativPoint(jSceneViewPanel, worldPoint3d, modifiersEx));
    }

    @Override
    public void mouseEntered(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiersEx) {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseEntered(jSceneViewPanel, worldCoordinates, modifiersEx));
    }

    @Override
    public void mouseExited(JSceneViewPanel<?, ?> jSceneViewPanel) {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseExited(jSceneViewPanel));
    }

    @Override
    public void mouseClickAccept(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiers) {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseClickAccept(jSceneViewPanel, worldCoordinates, modifiers));
    }

    @Override
    public void mouseClickReject(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiers) {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseClickReject(jSceneViewPanel, worldCoordinates, modifiers));
    }

    @Override
    public void mouseMoved(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d worldCoordinates, int modifiers) {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseMoved(jSceneViewPanel, worldCoordinates, modifiers));
    }

    @Override
    public void mouseDragged(JSceneViewPanel<?, ?> jSceneViewPanel, Rectangle2D modelArea, int modifiers) {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseDragged(jSceneViewPanel, modelArea, modifiers));
    }

    @Override
    public void mouseReleased(JSceneViewPanel<?, ?> jSceneViewPanel, Rectangle2D modelArea, int modifiers) {
        optionalSceneViewMouseMonitorListener.ifPresent(listener -> listener.mouseReleased(jSceneViewPanel, modelArea, modifiers));
    }

}
