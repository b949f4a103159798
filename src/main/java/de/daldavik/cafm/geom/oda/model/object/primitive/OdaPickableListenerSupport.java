/*
 * Keeps pickable listeners without duplicates, locks on the list for every access and hands out
 * array copies so callers can notify without holding the lock.
 */
package de.daldavik.cafm.geom.oda.model.object.primitive;

import de.daldavik.cafm.geom.oda.model.object.properties.OdaPickableListener;

import java.util.ArrayList;
import java.util.List;

class OdaPickableListenerSupport {

    private final List<OdaPickableListener> odaPickableListeners;

    OdaPickableListenerSupport() {
        odaPickableListeners = new ArrayList<>(2);
    }

    OdaPickableListener[] getOdaPickableListeners() {
        OdaPickableListener[] odaPickableListeners;
        synchronized(this.odaPickableListeners) {
            // The copy is taken under the lock; later changes to the list do not affect the
            // returned array.
            odaPickableListeners = this.odaPickableListeners.toArray(new OdaPickableListener[this.odaPickableListeners.size()]);
        }
        return odaPickableListeners;
    }

    boolean addOdaPickableListener(OdaPickableListener odaPickableListener) {
        synchronized(odaPickableListeners) {
            if (!odaPickableListeners.contains(odaPickableListener)) {
                // Returns false for a listener that is already present, which AbstractOdaSymbol
                // uses to skip the first notification.
                return odaPickableListeners.add(odaPickableListener);
            }
        }
        return false;
    }

    void removeOdaPickableListener(OdaPickableListener odaPickableListener) {
        synchronized(odaPickableListeners) {
            odaPickableListeners.remove(odaPickableListener);
        }
    }
}
