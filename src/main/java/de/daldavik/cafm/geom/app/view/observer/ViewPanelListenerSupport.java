/*
 * Keeps a single, lazily created list of panel listeners and dispatches events to them.
 * Registration and snapshotting are synchronized. fireViewPanelEvent tests each listener on the
 * caller's thread and runs each accepted call on a new thread.
 */
package de.daldavik.cafm.geom.app.view.observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

class ViewPanelListenerSupport {

    private transient List<JSceneViewPanelListener> sceneViewPanelListeners;

    private ViewPanelListenerSupport() { }

    static ViewPanelListenerSupport getInstance() {
        return JSceneViewPanelListenerSupportHolder.INSTANCE;
    }

    private static class JSceneViewPanelListenerSupportHolder {
        private static final ViewPanelListenerSupport INSTANCE = new ViewPanelListenerSupport();
    }

    synchronized void addJSceneViewPanelListener(JSceneViewPanelListener viewPanelListener) {
        // Duplicates by equals are ignored, so a listener added twice receives each event once.
        if (!getSceneViewPanelListeners().contains(viewPanelListener)) {
            getSceneViewPanelListeners().add(viewPanelListener);
        }
    }

    synchronized void removeJSceneViewPanelListener(JSceneViewPanelListener viewPanelListener) {
        // Removes the first equal entry; removing an unregistered listener does nothing.
        getSceneViewPanelListeners().remove(viewPanelListener);
    }

    void fireViewPanelEvent(ViewPanelEvent viewPanelEvent) {
        // Iterates over a snapshot array, so listeners added or removed during dispatch, including
        // from handler threads, do not affect this pass.
        for (JSceneViewPanelListener viewPanelListener : getListeners()) {
            if (viewPanelListener.test(viewPanelEvent)) {
                accept(viewPanelListener, viewPanelEvent);
            }
        }
    }

    // Each listener is notified on its own thread
    private void accept(JSceneViewPanelListener viewPanelListener, ViewPanelEvent viewPanelEvent) {
        // Because each call gets its own thread, handlers may run concurrently and in any order,
        // and a throwing handler is only logged at SEVERE without stopping the others.
        new Thread(() -> {
            try {
                viewPanelListener.accept(viewPanelEvent);
            } catch (Throwable throwable) {
                Logger.getLogger(ViewPanelListenerSupport.class.getName()).log(Level.SEVERE, throwable.getLocalizedMessage(), throwable);
            }
        }).start();
    }

    private synchronized JSceneViewPanelListener[] getListeners() {
        JSceneViewPanelListener[] listeners = new JSceneViewPanelListener[getSceneViewPanelListeners().size()];
        return getSceneViewPanelListeners().toArray(listeners);
    }

    private synchronized List<JSceneViewPanelListener> getSceneViewPanelListeners() {
        if (Objects.isNull(sceneViewPanelListeners)) {
            sceneViewPanelListeners = new ArrayList<>(2);
        }
        return sceneViewPanelListeners;
    }
}
