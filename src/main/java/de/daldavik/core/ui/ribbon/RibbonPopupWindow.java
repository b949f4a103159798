/*
 * Provides the undecorated popup window that ribbon buttons open, owned by the button's window and
 * stacking its content vertically. While the window is visible, it listens to all AWT mouse and
 * window events and to the button's item state. It asks the button to close the popup on a mouse
 * press, release, click or drag outside both the button and the window, on the listed window
 * events, or when the button is deselected. When the window is hidden, the listeners are removed,
 * popupable content is closed in turn, and the button is revalidated and repainted. The button's
 * AWT-listening property switches the global listening on or off while the window is showing.
 */
package de.daldavik.core.ui.ribbon;

import de.daldavik.core.ui.layout.VerticalFlowLayout;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.BiPredicate;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class RibbonPopupWindow extends JWindow {
    private static final long serialVersionUID = 1L;
    /**
     * Mouse, motion, window and hierarchy-bounds events reach the global listener; hierarchy
     * events are then ignored in eventDispatched.
     */
    private static final long AWT_EVENT_MASK = AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK | AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK;
    private static final int[] MOUSE_EVENT_IDS = new int[] { MouseEvent.MOUSE_CLICKED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED };
    private static final int[] WINDOW_EVENT_IDS = new int[] { WindowEvent.WINDOW_CLOSING, WindowEvent.WINDOW_CLOSED, WindowEvent.WINDOW_ICONIFIED, WindowEvent.WINDOW_DEICONIFIED, WindowEvent.WINDOW_ACTIVATED,
            WindowEvent.WINDOW_DEACTIVATED, WindowEvent.WINDOW_STATE_CHANGED };
    /**
     * True when the event's ID is one of the given IDs; the ints are boxed, so equality compares
     * the values.
     */
    private static final BiPredicate<AWTEvent, int[]> AWT_EVENT = (evt, awtEventIds) -> Arrays.stream(awtEventIds).anyMatch(eventId -> Objects.equals(eventId, evt.getID()));
    private final RibbonPopupableButton popupableRibbonButton;

    RibbonPopupWindow(RibbonPopupableButton popupableRibbonButton) {
        // The owner is resolved once, at construction; a button that is not yet in a window gives
        // a null owner.
        super(SwingUtilities.getWindowAncestor(popupableRibbonButton));
        this.popupableRibbonButton = Objects.requireNonNull(popupableRibbonButton);
        addComponentListener(new RibbonPopupWindoComponentListener());
    }

    @Override
    protected void windowInit() {
        super.windowInit();
        // Stacks the content top to bottom with no gaps, as the arguments are read by
        // VerticalFlowLayout.
        getContentPane().setLayout(new VerticalFlowLayout(VerticalFlowLayout.LEFT, VerticalFlowLayout.MIDDLE, 0, 0, true, false));
        getRootPane().setBorder(UIManager.getBorder("RibbonPopupWindow.border"));
    }

    private class RibbonPopupWindoComponentListener extends ComponentAdapter {
        private final RibbonPopupWindowHandler popupWindowHandler = new RibbonPopupWindowHandler();

        private RibbonPopupWindoComponentListener() {
            // Only acts while the window is visible; otherwise componentShown registers the
            // handler itself on the next show.
            popupableRibbonButton.addPropertyChangeListener(RibbonPopupableButton.PROPERTY_AWT_EVENT_LISTENING, evt -> {
                if (!RibbonPopupWindow.this.isVisible()) {
                    return;
                }
                if ((Boolean) evt.getNewValue()) {
                    addPopupWindowHandler();
                }
                else {
                    removePopupWindowHandler();
                }
            });
        }

        @Override
        public void componentShown(ComponentEvent e) {
            addPopupWindowHandler();
            ownerRevalidateRepaint();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            removePopupWindowHandler();
            // Closes nested popups first, so a submenu does not stay open after its parent window
            // is hidden.
            closePopup();
            ownerRevalidateRepaint();
        }

        private void addPopupWindowHandler() {
            // The global listener is registered only while the window is shown, so hidden popups
            // do not watch application-wide events.
            Toolkit.getDefaultToolkit().addAWTEventListener(popupWindowHandler, AWT_EVENT_MASK);
            popupableRibbonButton.getModel().addItemListener(popupWindowHandler);
        }

        private void removePopupWindowHandler() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(popupWindowHandler);
            popupableRibbonButton.getModel().removeItemListener(popupWindowHandler);
        }

        private void closePopup() {
            // Only direct children of the content pane are checked; deeper nested Popupable
            // components are not reached here.
            Arrays.stream(RibbonPopupWindow.this.getContentPane().getComponents())
                    .filter(Popupable.class::isInstance)
                    .map(Popupable.class::cast)
                    .forEach(Popupable::closePopup);
        }

        private void ownerRevalidateRepaint() {
            popupableRibbonButton.revalidate();
            popupableRibbonButton.repaint();
        }
    }

    private class RibbonPopupWindowHandler implements AWTEventListener, ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Unselecting the owning button, for example by toggling it off, closes its popup.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                popupableRibbonButton.closePopup();
            }
        }

        @Override
        public void eventDispatched(AWTEvent evt) {
            final Object eventSource = evt.getSource();
            // Events from non-component sources are ignored.
            if (eventSource instanceof Component) {
                if (evt instanceof MouseEvent) {
                    handleAwtMouseEvent((MouseEvent) evt, ((Component) eventSource));
                }
                else if (evt instanceof WindowEvent) {
                    handleAwtWindowEvent(((WindowEvent) evt));
                }
                else if (!(evt instanceof HierarchyEvent)) {
                    popupableRibbonButton.closePopup();
                }
            }
        }

        private void handleAwtMouseEvent(MouseEvent mouseEvent, Component component) {
            if (AWT_EVENT.test(mouseEvent, MOUSE_EVENT_IDS)) {
                // A press on the button itself is skipped, so the button's own action can toggle
                // the popup without it being closed here first.
                if (!Objects.equals(component, popupableRibbonButton) && !isPopupWindowComponent(component) && !isInsidePopupWindow(mouseEvent.getPoint(), component)) {
                    popupableRibbonButton.closePopup();
                }
            }
        }

        /**
         * Walks the parent chain up to the top-level window; it is true when the component lives
         * anywhere inside this popup.
         */
        private boolean isPopupWindowComponent(Component component) {
            Component parent = component.getParent();
            while (Objects.nonNull(parent)) {
                if (Objects.equals(parent, RibbonPopupWindow.this)) {
                    return true;
                }
                parent = parent.getParent();
            }
            return false;
        }

        /**
         * Window bounds are screen-based, so the event point is converted first; a point (5, 5) in
         * a component at screen (100, 200) becomes (105, 205).
         */
        private boolean isInsidePopupWindow(Point mouseClick, Component component) {
            Rectangle windowBounds = RibbonPopupWindow.this.getBounds();
            Point screenLocation = new Point(mouseClick);
            SwingUtilities.convertPointToScreen(screenLocation, component);
            return windowBounds.contains(screenLocation);
        }

        private void handleAwtWindowEvent(WindowEvent evt) {
            if (AWT_EVENT.test(evt, WINDOW_EVENT_IDS)) {
                popupableRibbonButton.closePopup();
            }
        }
    }
}
