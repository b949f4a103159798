/*
 * Holds lock listeners per OdaLockType and fans locked and unLocked calls out to those registered
 * for that type. Registration and snapshotting share one monitor, while the callbacks themselves
 * run outside it.
 */
package de.daldavik.cafm.geom.oda.opengGL.lock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

class OdaLockListenerSupport
        implements OdaLockListener, OdaLockListenerSupportSupporting {

    /**
     * Prefilled with an empty list for every OdaLockType, so get never returns null for a non-null
     * type.
     */
    private final Map<OdaLockType, List<OdaLockListener>> odaLockListeners
            = Arrays.stream(OdaLockType.values()).collect(Collectors
                    .toMap(Function.identity(), t -> new ArrayList<>(2)));

    OdaLockListenerSupport() {
        super();
    }

    @Override
    public void locked(OdaLockType odaLockType) {
        // Iterates a copied array, so a listener may add or remove listeners, even itself, during
        // the callback without a ConcurrentModificationException.
        for (OdaLockListener odaLockListener : getOdaLockListeners(odaLockType)) {
            odaLockListener.locked(odaLockType);
        }
    }

    @Override
    public void unLocked(OdaLockType odaLockType) {
        for (OdaLockListener odaLockListener : getOdaLockListeners(odaLockType)) {
            odaLockListener.unLocked(odaLockType);
        }
    }

    @Override
    public void addOdaLockListener(OdaLockType odaLockType, OdaLockListener odaLockListener) {

        synchronized (odaLockListeners) {
            List<OdaLockListener> lockListeners = odaLockListeners.get(odaLockType);
            // Duplicates are rejected by equals, so adding the same listener twice still yields
            // one call per event.
            if (!lockListeners.contains(odaLockListener)) {
                lockListeners.add(odaLockListener);
            }
        }

    }

    @Override
    public void removeOdaLockListener(OdaLockType odaLockType, OdaLockListener odaLockListener) {
        synchronized (odaLockListeners) {
            List<OdaLockListener> lockListeners = odaLockListeners.get(odaLockType);
            lockListeners.remove(odaLockListener);
        }

    }

    private OdaLockListener[] getOdaLockListeners(OdaLockType odaLockType) {
        OdaLockListener[] listeners;
        synchronized (odaLockListeners) {
            List<OdaLockListener> registered
                    = odaLockListeners.getOrDefault(odaLockType, new ArrayList<>(2));
            listeners = registered.toArray(new OdaLockListener[registered.size()]);
        }
        return listeners;
    }

}
