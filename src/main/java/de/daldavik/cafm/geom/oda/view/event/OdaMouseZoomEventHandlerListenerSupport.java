/*
 * Process-wide registry that fans zoom notifications out to listeners kept separately for each
 * panel. Zoom handlers call the before and after methods on the single instance around a view
 * change. Those calls reach only the listeners registered for that same panel. One lock, the map
 * itself, guards all reads and writes. Notification works on a copied array, so listeners run
 * outside the lock.
 */
package de.daldavik.cafm.geom.oda.view.event;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class OdaMouseZoomEventHandlerListenerSupport implements OdaMouseZoomEventHandlerListener {

    /**
     * Keyed by panel through its equals and hashCode. Each list keeps insertion order and holds no
     * duplicates.
     */
    private final Map<JOdaSceneViewPanel<?, ?>, List<OdaMouseZoomEventHandlerListener>> odaMouseEventHandlerListeners;

    private OdaMouseZoomEventHandlerListenerSupport() {
        odaMouseEventHandlerListeners = new HashMap<>(0x2);
        // Drops a panel's whole listener list whenever the scene view observer reports a scene
        // entity that is such a panel, so the map does not keep those panels reachable.
        SceneViewObserver.getInstance().addSceneEntityListener((final SceneEntity sceneEntity) -> {
            if (sceneEntity instanceof JOdaSceneViewPanel<?, ?>) {
                synchronized (odaMouseEventHandlerListeners) {
                    odaMouseEventHandlerListeners.remove(sceneEntity);
                }
            }
        });
    }

    public static OdaMouseZoomEventHandlerListenerSupport getInstance() {
        return OdaMouseEventHandlerListenerSupportHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds the instance
     * once, lazily, without explicit locking.
     */
    private static class OdaMouseEventHandlerListenerSupportHolder {
        private static final OdaMouseZoomEventHandlerListenerSupport INSTANCE = new OdaMouseZoomEventHandlerListenerSupport();
    }

    @Override
    public void beforeMouseZoomEventHandling(final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, final MouseEvent evt) {
        // Iterates a snapshot, so a listener may add or remove listeners during the callback
        // without breaking the loop. Such changes take effect from the next notification.
        for (final OdaMouseZoomEventHandlerListener mouseEventHandlerListener : getOdaMouseEventHandlerListener(jOdaSceneViewPanel)) {
            mouseEventHandlerListener.beforeMouseZoomEventHandling(jOdaSceneViewPanel, evt);
        }
    }

    @Override
    public void afterMouseZoomEventHandling(final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, final MouseEvent evt) {
        for (final OdaMouseZoomEventHandlerListener mouseEventHandlerListener : getOdaMouseEventHandlerListener(jOdaSceneViewPanel)) {
            mouseEventHandlerListener.afterMouseZoomEventHandling(jOdaSceneViewPanel, evt);
        }
    }

    /**
     * Returns a copy, or an empty array when the panel has no entry, so callers never receive
     * null.
     */
    private OdaMouseZoomEventHandlerListener[] getOdaMouseEventHandlerListener(final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        synchronized (odaMouseEventHandlerListeners) {
            return Optional
                    .ofNullable(odaMouseEventHandlerListeners.get(jOdaSceneViewPanel))
                    .map(mouseEventHandlerListener -> mouseEventHandlerListener.toArray(new OdaMouseZoomEventHandlerListener[mouseEventHandlerListener.size()]))
                    .orElseGet(() -> new OdaMouseZoomEventHandlerListener[0x0]);
        }
    }

    public void addOdaMouseZoomEventHandlerListener(
            final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel,
            final OdaMouseZoomEventHandlerListener mouseEventHandlerListener
    ) {
        synchronized (odaMouseEventHandlerListeners) {
            List<OdaMouseZoomEventHandlerListener> mouseEventHandlerListeners = odaMouseEventHandlerListeners.get(jOdaSceneViewPanel);
            if (Objects.isNull(mouseEventHandlerListeners)) {
                // A missing list is created on the first registration for a panel. Removing the
                // last listener leaves an empty list in place.
                mouseEventHandlerListeners = new ArrayList<>(0x2);
                odaMouseEventHandlerListeners.put(jOdaSceneViewPanel, mouseEventHandlerListeners);
            }
            // Adding the same listener twice (by equals) keeps a single entry, so it is called
            // only once per event.
            if (!mouseEventHandlerListeners.contains(mouseEventHandlerListener)) {
                mouseEventHandlerListeners.add(mouseEventHandlerListener);
            }
        }
    }

    public void removeOdaMouseZoomEventHandlerListener(
            final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel,
            final OdaMouseZoomEventHandlerListener mouseEventHandlerListener
    ) {
        synchronized (odaMouseEventHandlerListeners) {
            // A panel with no list, or a listener that is not registered, is silently ignored.
            Optional.ofNullable(odaMouseEventHandlerListeners.get(jOdaSceneViewPanel)).ifPresent(
                    (final List<OdaMouseZoomEventHandlerListener> mouseEventHandlerListeners) -> mouseEventHandlerListeners.remove(mouseEventHandlerListener)
            );
        }
    }
}
