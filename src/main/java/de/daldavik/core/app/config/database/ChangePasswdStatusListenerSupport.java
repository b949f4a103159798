package de.daldavik.core.app.config.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is an internal class that supports the internal handling of adding and
 * removing classes implementing interface {@link ChangePasswdStatusListener}.
 *
 */
final class ChangePasswdStatusListenerSupport {

    /**
     * Listeners are kept in registration order. The contains() check on add keeps each listener in
     * the list at most once.
     */
    private final transient List<ChangePasswdStatusListener> changePasswdStatusListeners = new ArrayList<>(2);

    /**
     * This method adds a listener.
     *
     * @param l an instance implementing interface ChangePasswdStatusListener to add
     */
    void addChangePasswdStatusListener(final ChangePasswdStatusListener l) {
        // Duplicates are judged by equals, so registering the same listener twice still yields a
        // single notification.
        if (!changePasswdStatusListeners.contains(l)) {
            changePasswdStatusListeners.add(l);
        }
    }

    /**
     * This method removes a listener.
     *
     * @param l an instance implementing interface ChangePasswdStatusListener to remove
     */
    void removeChangePasswdStatusListener(final ChangePasswdStatusListener l) {
        // Removing a listener that was never added does nothing.
        changePasswdStatusListeners.remove(l);
    }

    /**
     * This method fires an event to all listeners if the status has changed.
     *
     * @param oldStatus the old status
     * @param newStatus the new status
     */
    void fireChangePasswdStatusChanged(final ChangePasswdStatus oldStatus, final ChangePasswdStatus newStatus) {
        // Statuses are compared by reference. When old and new status are the same instance, no
        // listener is called.
        if (oldStatus != newStatus) {
            // Iterating over an array snapshot lets a listener add or remove listeners during
            // notification without a ConcurrentModificationException.
            Arrays.stream(getChangePasswdStatusListeners()).forEach(l -> {
                l.changePasswdStatusChanged(oldStatus, newStatus);
            });
        }
    }

    /**
     * Returns the ChangePasswdStatusListeners
     * @return ChangePasswdStatusListener[]
     */
    private ChangePasswdStatusListener[] getChangePasswdStatusListeners() {
        return changePasswdStatusListeners.toArray(new ChangePasswdStatusListener[changePasswdStatusListeners.size()]);
    }

}
