/*
 * Optional start and stop hooks for monitoring; both default to no-ops.
 */
package de.daldavik.cafm.geom.app.view.monitor.listener;

public interface AWTEventMonitorListener {

    default void startMonitoring() {
    }

    default void stopMonitoring() {
    }
}
