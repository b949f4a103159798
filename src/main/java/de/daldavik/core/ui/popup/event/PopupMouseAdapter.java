/*
 * Mouse listener that opens a context popup through a PopupSupport in two ways. One is the
 * platform popup trigger; the other is a middle-button press that starts a one-shot timer.
 * validate and invalidate attach it to, or detach it from, the support's mouse event component. A
 * middle press schedules the popup a little after the multi-click interval, and any later move,
 * drag or press stops that timer first. The timer field is read and written under a lock on
 * Timer.class.
 */
package de.daldavik.core.ui.popup.event;

import de.daldavik.core.ui.popup.support.PopupSupport;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class PopupMouseAdapter extends MouseAdapter {

    /**
     * Read once when the class loads, and cast to Integer, so the toolkit must supply this desktop
     * property.
     */
    private final static int AWT_MULTI_CLICK_INTERVAL = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
    private final PopupSupport popupSupport;
    private volatile Timer timer;

    PopupMouseAdapter(final PopupSupport popupSupport) {
        super();
        this.popupSupport = Objects.requireNonNull(popupSupport);
    }

    /**
     * AWT lets the same listener be added twice, which would deliver every event twice, so each
     * add is done only after checking the component's current listeners.
     */
    void validate() {
        if (!containsMouseListener()) {
            popupSupport.getMouseEventComponent().addMouseListener(this);
        }
        if (!containsMouseMotionListener()) {
            popupSupport.getMouseEventComponent().addMouseMotionListener(this);
        }
    }

    private boolean containsMouseListener() {
        return Arrays.stream(popupSupport.getMouseEventComponent().getMouseListeners())
                .anyMatch(listener -> Objects.equals(listener, this));
    }

    private boolean containsMouseMotionListener() {
        return Arrays.stream(popupSupport.getMouseEventComponent().getMouseMotionListeners())
                .anyMatch(listener -> Objects.equals(listener, this));
    }

    void invalidate() {
        popupSupport.getMouseEventComponent().removeMouseListener(this);
        popupSupport.getMouseEventComponent().removeMouseMotionListener(this);
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
        stopTimer();
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        stopTimer();
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        popupTrigger(evt);
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        stopTimer();
        // A middle press never goes to popupTrigger, so on that button only the delayed timer can
        // open the popup.
        if (SwingUtilities.isMiddleMouseButton(evt)) {
            middleMouseButtonPressed(evt.getPoint());
        } else {
            popupTrigger(evt);
        }
    }

    /**
     * This runs on both press and release because platforms differ in which of the two reports
     * isPopupTrigger.
     */
    private void popupTrigger(MouseEvent evt) {
        if (evt.isPopupTrigger() && popupSupport.canShowPopup(evt.getPoint())) {
            // Showing the popup is deferred with invokeLater so it runs after the current mouse
            // event has been fully handled.
            SwingUtilities.invokeLater(() -> popupSupport.showPopUp(evt.getPoint()));
        }
    }

    private void middleMouseButtonPressed(Point mouseEventPoint) {
        if (popupSupport.isMiddleMouseButtonPopupEnabled()) {
            startTimer(mouseEventPoint);
        }
    }

    private void startTimer(Point mouseEventPoint) {
        // timer already started?
        if (Objects.isNull(timer)) {
            // The null check is repeated inside the lock so that only one timer is created if two
            // callers pass the first check.
            synchronized (Timer.class) {
                if (Objects.isNull(timer)) {
                    // The delay is 10% longer than the multi-click interval, for example 550 ms
                    // when the interval is 500 ms. A move or drag inside that window cancels the
                    // popup.
                    timer = new Timer((int) (1.1 * AWT_MULTI_CLICK_INTERVAL), createActionListener(mouseEventPoint));
                    timer.setRepeats(false);
                    timer.start();
                }
            }
        }
    }

    private ActionListener createActionListener(Point mouseEventPoint) {
        return evt -> {
            // The timer clears its own field before showing the popup, so the next middle press
            // can start a new timer.
            stopTimer();
            if (Objects.nonNull(mouseEventPoint) && popupSupport.allowInteraction()) {
                popupSupport.showPopUp(mouseEventPoint);
            }
        };
    }

    private void stopTimer() {
        if (Objects.nonNull(timer)) {
            synchronized (Timer.class) {
                if (Objects.nonNull(timer)) {
                    timer.stop();
                    timer = null;
                }
            }
        }
    }
}
