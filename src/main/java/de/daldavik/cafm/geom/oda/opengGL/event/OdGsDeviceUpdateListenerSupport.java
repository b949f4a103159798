/*
 * Passes each before and after update call on to a list of registered listeners, so the owning
 * handler can act as a single listener. Adding and removing lock the list. Notification loops over
 * a snapshot array taken under the same lock, so a listener can remove itself while it is being
 * notified, as the one-shot listeners do, without disturbing the loop.
 */
package de.daldavik.cafm.geom.oda.opengGL.event;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

import java.util.ArrayList;
import java.util.List;

class OdGsDeviceUpdateListenerSupport implements OdGsDeviceUpdateListener {
    
    private final List<OdGsDeviceUpdateListener> odGsDeviceUpdateListeners = new ArrayList<>(2);

    @Override
    public void beforeUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {
        for(OdGsDeviceUpdateListener listener : getOdaDisplayListener())
            listener.beforeUpdateOdGsDevice(jOdaSceneViewPanel, openGLEventHandler);
    }
    
    @Override
    public void afterUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {
        for(OdGsDeviceUpdateListener listener : getOdaDisplayListener())
            listener.afterUpdateOdGsDevice(jOdaSceneViewPanel, openGLEventHandler);
    }
    
    void addOdaDisplayListener(OdGsDeviceUpdateListener listener) {
        synchronized (odGsDeviceUpdateListeners) {
            // A listener that is equal to one already in the list is not added again, so it is
            // notified only once per update.
            if(!odGsDeviceUpdateListeners.contains(listener))
                odGsDeviceUpdateListeners.add(listener);
        }
    }
    
    void removeOdaDisplayListener(OdGsDeviceUpdateListener listener) {
        synchronized (odGsDeviceUpdateListeners) {
            odGsDeviceUpdateListeners.remove(listener);
        }
    }
    
    /**
     * Returns a copy that matches the list at the moment of the call; changes made later do not
     * affect a loop that is already running over it.
     */
    OdGsDeviceUpdateListener[] getOdaDisplayListener() {
        synchronized (odGsDeviceUpdateListeners) {
            return odGsDeviceUpdateListeners.toArray(new OdGsDeviceUpdateListener[odGsDeviceUpdateListeners.size()]);
        }
    }
    
}
