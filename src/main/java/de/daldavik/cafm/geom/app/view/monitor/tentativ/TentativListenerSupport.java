package de.daldavik.cafm.geom.app.view.monitor.tentativ;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Supports the listener between all TentativListener and the tentative point
 * which will be use for draw new entities in the sceen view graph
 */
public class TentativListenerSupport {

    /**
     * Guarded by synchronizing on the list itself.
     */
    private final List<TentativListener> tentativListeners = new ArrayList<>(
            2);

    private TentativListenerSupport() {
        super();
    }

    /**
     * @return the shared instance
     */
    public static TentativListenerSupport getInstance() {
        return TentativListenerSupport.TentativListenerSupportHolder.INSTANCE;
    }

    /**
     * Holder for the lazily initialized singleton instance.
     */
    private static class TentativListenerSupportHolder {

        /**
         * Created on the first getInstance call. Class initialization guarantees this happens
         * exactly once.
         */
        private static final TentativListenerSupport INSTANCE = new TentativListenerSupport();
    }

    /**
     * Add a new TentativListener.
     * 
     * @param tentativListener a listener to track changes in tentative point
     */
    public void addTentativListener(TentativListener tentativListener) {
        // A listener equal to one already registered is ignored.
        synchronized (tentativListeners) {
            if (!tentativListeners.contains(tentativListener)) {
                tentativListeners.add(tentativListener);
            }
        }
    }

    public void removeTentativListener(TentativListener tentativListener) {
        synchronized (tentativListeners) {
            tentativListeners.remove(tentativListener);
        }
    }

    /**
     * Package-private, so only classes in this package can fire.
     */
    void fireTentativPointChanged(
            JSceneViewPanel<?, ?> tentativOwner,
            TentativCoordinateType tentativCoordinateType,
            Point3d newTentativPoint) {

        // Dispatch runs under the lock, so add and remove calls from other threads wait. The array
        // snapshot lets a listener add or remove on this thread without a
        // ConcurrentModificationException.
        synchronized (tentativListeners) {
            TentativListener[] listeners = tentativListeners
                    .toArray(new TentativListener[tentativListeners.size()]);
            for (TentativListener tentativListener : listeners) {
                tentativListener.tentativPointChanged(
                        tentativOwner,
                        tentativCoordinateType,
                        newTentativPoint);
            }
        }
    }

}
