/*
 * Starts and stops blinking. start attaches the 2D blink painter and starts the shared
 * BooleanTrigger with the configured delay; each tick switches the phase of both the 2D painter
 * and OdaBlink. stop cancels the timer, restores the default painters and clears showOnlyBlinkSet.
 * Both check isBlinking first, so repeated calls do nothing, and each fires a property change
 * under its own name.
 */
package de.daldavik.cafm.geom.app.controller.blink;

import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

import javax.swing.SwingUtilities;

public class BlinkController {

    public static final String PROPERTY_BLINKING_START = "start";
    public static final String PROPERTY_BLINKING_STOP  = "stop";

    private PropertyChangeSupport propertyChangeSupport;
    /**
     * Starts as true and is set to false by stop; this code only exposes it through
     * isShowOnlyBlinkSet.
     */
    private boolean showOnlyBlinkSet = true;

    private BlinkController() {
    }

    public static BlinkController getInstance() {
        return BlinkControllerHolder.ISTANCE;
    }

    private static class BlinkControllerHolder {
        private static final BlinkController ISTANCE = new BlinkController();
    }

    public void setShowOnlyBlinkSet(boolean showOnly) {
        if (showOnlyBlinkSet != showOnly) {
            showOnlyBlinkSet = showOnly;
        }
    }

    public boolean isShowOnlyBlinkSet() {
        return showOnlyBlinkSet;
    }

    public boolean isBlinking() {
        return BooleanTrigger.getInstance().isRunning();
    }

    public void start() {
        if (!isBlinking()) {
            BlinkCanvasPaintListener2D.getInstance().addPaintListeners();
            // The trigger runs its first tick at once, then one every delay milliseconds, on the
            // timer thread.
            BooleanTrigger.getInstance().start(GraphicOptions.getBlinkProperties().getDelay(), this::setPainting);
            // PropertyChangeSupport notifies listeners only when the old and new values differ, so
            // FALSE to TRUE always reaches them.
            firePropertyChange(PROPERTY_BLINKING_START, Boolean.FALSE, Boolean.TRUE);
        }
    }

    public void stop() {
        if (isBlinking()) {
            BooleanTrigger.getInstance().stop();
            // Queues the visible phase after the timer is cancelled, and gives the 2D views their
            // default selection painter back.
            setPainting(true);
            BlinkCanvasPaintListener2D.getInstance().removePaintListeners();
            setShowOnlyBlinkSet(false);
            firePropertyChange(PROPERTY_BLINKING_STOP, Boolean.TRUE, Boolean.FALSE);
        }
    }

    /**
     * Called from the timer thread. Each phase change is queued on the Swing event thread, so both
     * painters change state there, in this order.
     */
    private synchronized void setPainting(boolean painting) {
        SwingUtilities.invokeLater(() -> BlinkCanvasPaintListener2D.getInstance().setPainting(painting));
        SwingUtilities.invokeLater(() -> OdaBlink.getInstance().setPainting(painting));
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Created lazily on the first register, unregister or fire.
     */
    private PropertyChangeSupport getPropertyChangeSupport() {
        if (Objects.isNull(propertyChangeSupport)) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return propertyChangeSupport;
    }
}
