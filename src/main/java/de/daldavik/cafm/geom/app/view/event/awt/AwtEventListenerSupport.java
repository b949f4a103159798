/*
 * Keeps a synchronized list of AwtEventListeners without duplicates. It calls addNotify and then
 * setEnabled when a listener is added, and setEnabled(false) and then removeNotify when one is
 * removed; getAwtEventListeners hands out a copy as an array.
 */
package de.daldavik.cafm.geom.app.view.event.awt;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/**
 * manages a list of {@link AwtEventListener}s.
 */
public class AwtEventListenerSupport implements AwtEventListenerSupporting {

    private final Supplier<Boolean> isEnabled;

    private final List<AwtEventListener> awtEventListeners = new ArrayList<>(2);

    public AwtEventListenerSupport(final Supplier<Boolean> isEnabled) {
        // A null supplier is replaced by one that always returns true, so new listeners start
        // enabled.
        this.isEnabled = Optional.ofNullable(isEnabled).orElse(() -> true);
    }

    @Override
    public void addAwtEventListener(final AwtEventListener listener) {
        synchronized (awtEventListeners) {
            // contains compares with equals, so adding an equal listener again neither duplicates
            // it nor repeats addNotify.
            if (!awtEventListeners.contains(listener)) {
                awtEventListeners.add(listener);
                listener.addNotify();
                listener.setEnabled(isEnabled.get());
            }
        }
    }

    @Override
    public void removeAwtEventListener(final AwtEventListener listener) {
        synchronized (awtEventListeners) {
            try {
                // Teardown runs only if the listener was in the list; on any exception the whole
                // removal is queued again on the event thread.
                if (awtEventListeners.remove(listener)) {
                    listener.setEnabled(false);
                    listener.removeNotify();
                }
            } catch (final Exception ex) {
                // retry later on the event dispatch thread
                SwingUtilities.invokeLater(() -> removeAwtEventListener(listener));
            }
        }
    }

    @Override
    public AwtEventListener[] getAwtEventListeners() {
        synchronized (awtEventListeners) {
            // The copy lets callers iterate, or remove listeners while iterating, without holding
            // the lock.
            return awtEventListeners.toArray(new AwtEventListener[awtEventListeners.size()]);
        }
    }
}
