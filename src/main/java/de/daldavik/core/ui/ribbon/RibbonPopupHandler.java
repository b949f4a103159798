/*
 * Shows a set of components in a popup window under a popupable ribbon button and hides it again.
 * The button's model action calls openPopup, which toggles the window: it fills the window on
 * first show and closes it when it is already visible. Each eligible component gets a shared close
 * listener while the popup is open, so activating one of them hides the popup. Registered popup
 * listeners hear every open and close. The window is created once, on first open, and reused
 * afterwards.
 */
package de.daldavik.core.ui.ribbon;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class RibbonPopupHandler {
    /**
     * Opens the popup from the button's model action, but only when the popup is not already
     * showing.
     */
    private final PopupOpenHandler popupOpenHandler;
    private final RibbonPopupableButton popupableRibbonButton;
    /**
     * Components shown in the popup, in insertion order; replaced as a whole by setComponents.
     */
    private final List<JComponent> components = new ArrayList<>(2);
    /**
     * One shared listener instance, so the same object added to each component model in openPopup
     * can be removed again in closePopup.
     */
    private final PopupCloseHandler popupCloseHandler = new PopupCloseHandler();
    /**
     * Created on the first openPopup that has components; stays null until then, which makes
     * isPopulated false.
     */
    private RibbonPopupWindow ribbonPopupWindow;
    private RibbonPopupWindowPosition ribbonPopupWindowPosition;
    /**
     * Created on the first addPopupListener; null means no listeners.
     */
    private Collection<RibbonButtonPopupListener> popupListeners;

    RibbonPopupHandler(RibbonPopupableButton popupableRibbonButton, RibbonPopupWindowPosition ribbonPopupWindowPosition, JComponent... components) {
        // The window is still null here, so the closePopup inside setComponents does nothing
        // during construction.
        setComponents(components);
        popupOpenHandler = new PopupOpenHandler();
        this.popupableRibbonButton = popupableRibbonButton;
        this.ribbonPopupWindowPosition = ribbonPopupWindowPosition;
        // Only drop-down buttons get the open handler wired automatically; any other subclass must
        // call openPopup itself.
        if (popupableRibbonButton instanceof RibbonDropDownButton) {
            enableHandler(true);
        }
    }

    public void addPopupListener(RibbonButtonPopupListener l) {
        if (popupListeners == null) {
            popupListeners = new ArrayList<>(2);
        }
        // Duplicates are ignored, so a listener is notified only once per event.
        if (!popupListeners.contains(l)) {
            popupListeners.add(l);
        }
    }

    public void removePopupListener(RibbonButtonPopupListener l) {
        if (popupListeners != null) {
            popupListeners.remove(l);
        }
    }

    protected void fireOpenPopup() {
        if (this.popupListeners != null) {
            // Listeners are told before any check, so they hear an open even when components is
            // empty or the call ends up closing the popup.
            this.popupListeners.stream().forEach(l -> l.openPopup(this.popupableRibbonButton));
        }
    }

    protected void fireClosePopup() {
        if (this.popupListeners != null) {
            this.popupListeners.stream().forEach(l -> l.closePopup(this.popupableRibbonButton));
        }
    }

    void setComponents(JComponent... components) {
        // Closes a visible popup first, so no old component keeps the close listener after the
        // list is swapped.
        closePopup();
        this.components.clear();
        // Arrays.asList fails on a null array; an empty array makes later openPopup calls return
        // early.
        this.components.addAll(Arrays.asList(components));
    }

    private void enableHandler(boolean b) {
        if (b) {
            popupableRibbonButton.getModel().addActionListener(popupOpenHandler);
        } else {
            popupableRibbonButton.getModel().removeActionListener(popupOpenHandler);
        }
    }

    public boolean isPopulated() {
        return ribbonPopupWindow != null && ribbonPopupWindow.isVisible();
    }

    public void closePopup() {
        if (isPopulated()) {
            fireClosePopup();
            // Undoes exactly the listener registration made in openPopup, using the same filters
            // and type branches.
            components.stream()
                    .filter(c -> !(c instanceof RibbonDropDownButton))
                    .filter(c -> !(c instanceof RibbonChoiceButton))
                    .forEach(c -> {
                        if (c instanceof AbstractButton) {
                            ((AbstractButton) c).getModel().removeActionListener(popupCloseHandler);
                        }
                        else if (c instanceof RibbonPopupableButton) {
                            ((RibbonPopupableButton) c).getModel().removeActionListener(popupCloseHandler);
                        }
                        else if (c instanceof RibbonButton && ((RibbonButton) c).closeChoiceButtonWindow()) {
                            ((RibbonButton) c).getModel().removeActionListener(popupCloseHandler);
                        }
                    });
            ribbonPopupWindow.setVisible(false);
        }
    }

    /**
     * Acts as a toggle: it fills and shows the window if it is hidden, and otherwise closes it.
     */
    public void openPopup() {
        fireOpenPopup();
        if (components.isEmpty()) {
            return;
        }
        if (ribbonPopupWindow == null) {
            ribbonPopupWindow = new RibbonPopupWindow(popupableRibbonButton);
        }
        if (!ribbonPopupWindow.isVisible()) {
            // The content is rebuilt on every show, so changes made by setComponents appear on the
            // next open.
            ribbonPopupWindow.getContentPane().removeAll();
            // Drop-down and choice buttons are added to the window without the close listener, so
            // activating them leaves this popup open.
            components.stream()
                    .filter(c -> !(c instanceof RibbonDropDownButton))
                    .filter(c -> !(c instanceof RibbonChoiceButton))
                    .peek(c -> {
                        if (c instanceof AbstractButton) {
                            ((AbstractButton) c).getModel().addActionListener(popupCloseHandler);
                        }
                        else if (c instanceof RibbonPopupableButton) {
                            ((RibbonPopupableButton) c).getModel().addActionListener(popupCloseHandler);
                        }
                        else if (c instanceof RibbonButton && ((RibbonButton) c).closeChoiceButtonWindow()) {
                            ((RibbonButton) c).getModel().addActionListener(popupCloseHandler);
                        }
                    })
                    .forEach(c -> ribbonPopupWindow.getContentPane().add(c));
            /* calculate the popup location. */
            final Dimension size = popupableRibbonButton.getSize();
            // By default the popup opens directly below the button, at its lower left corner.
            int xPos = 0;
            int yPos = size.height;
            // A button that is itself inside a popup window gets its popup beside it instead, at
            // the upper right corner, like a submenu.
            if (SwingUtilities.getWindowAncestor(popupableRibbonButton.getParent()) instanceof RibbonPopupWindow) {
                xPos = size.width;
                yPos = 0;
            }
            Point point = new Point(xPos, yPos);
            // Packing comes first because moveRibbonPopupWindowPosition needs the window's final
            // width.
            ribbonPopupWindow.pack();
            if (ribbonPopupWindowPosition == RibbonPopupWindowPosition.RIGHT) {
                point = moveRibbonPopupWindowPosition(point);
            }
            // The offset is relative to the button, so it is converted to screen coordinates for
            // the window location.
            SwingUtilities.convertPointToScreen(point, popupableRibbonButton);
            ribbonPopupWindow.setLocation(point);
            /* display the popup. */
            ribbonPopupWindow.setVisible(true);
        }
        else {
            closePopup();
        }
    }

    /**
     * Aligns the popup's right edge with the button's right edge; for example, a button 80 wide
     * and a window 200 wide at (0, 30) give (-120, 30).
     */
    private Point moveRibbonPopupWindowPosition(Point point) {
        int xPos = (int) point.getX();
        int yPos = (int) point.getY();
        xPos += popupableRibbonButton.getWidth();
        xPos -= ribbonPopupWindow.getWidth();
        return new Point(xPos, yPos);
    }

    private class PopupOpenHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!isPopulated()) {
                openPopup();
            }
        }
    }

    private class PopupCloseHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            closePopup();
        }
    }
}
