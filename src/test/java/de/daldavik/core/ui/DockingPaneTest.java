/*
 * Shows a frame with an opener button and exercises DockingPane. The first test shows the pane in
 * a popup below the button, unpins it into a dialog owned by the frame, closes that dialog and
 * checks the listener, then pins the pane back into the same popup. The second test puts the
 * button at the bottom of the frame and checks that both the popup and an initially undocked
 * dialog open directly below it. All component work runs through invokeAndWait, and each frame is
 * disposed in finally.
 */
package de.daldavik.core.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DockingPaneTest {

    @Test
    void pinMovesThePaneBetweenPopupAndDialog() throws Exception {
        JFrame frame = new JFrame("Plan");
        JButton opener = new JButton("Ebenen");
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(opener, "North");
                frame.setBounds(100, 100, 500, 400);
                frame.setVisible(true);
            });
            List<String> closed = new ArrayList<>();
            // The one-element array lets the lambda store the pane in a variable declared outside
            // it.
            DockingPane[] pane = new DockingPane[1];
            SwingUtilities.invokeAndWait(() -> {
                pane[0] = new DockingPane(opener, new JLabel("Ebenenliste"), "Ebenen", null);
                pane[0].addDockingPaneListener(() -> closed.add("zu"));
                pane[0].showWindow(true);
                PopupWindow popup = (PopupWindow) SwingUtilities.getWindowAncestor(pane[0]);
                assertTrue(popup.isShowing());
                // The popup's top edge sits at the opener's bottom edge on screen.
                assertEquals(opener.getLocationOnScreen().y + opener.getHeight(), popup.getY());

                // unpin: the pane goes into a dialog of its own
                find(pane[0], JButton.class).get(0).doClick();
                assertFalse(popup.isShowing());
                JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(pane[0]);
                assertTrue(dialog.isShowing());
                assertEquals("Ebenen", dialog.getTitle());
                // The dialog's owner is the frame that holds the opener.
                assertEquals(frame, dialog.getOwner());
                // the user closes the dialog
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                assertEquals(List.of("zu"), closed);

                // pin again: back in the popup
                find(pane[0], JButton.class).get(0).doClick();
                // Pinning again puts the pane back into the original popup window rather than a
                // new one.
                assertEquals(popup, SwingUtilities.getWindowAncestor(pane[0]));
                assertTrue(popup.isShowing() && !dialog.isShowing());
                pane[0].showWindow(false);
                assertFalse(popup.isShowing());
                // The test disposes both windows it made visible; the frame is disposed separately
                // in finally.
                popup.dispose();
                dialog.dispose();
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void popupAndDialogOpenRightBelowAParentThatIsNotAtTheTop() throws Exception {
        JFrame frame = new JFrame("Plan");
        JButton opener = new JButton("Ebenen");
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(new JLabel("Kopfzeile"), "North");
                frame.add(opener, "South");
                frame.setBounds(100, 100, 500, 400);
                frame.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> {
                // The opener's bottom edge on screen, measured once; the header label above it
                // keeps the button away from the top of the frame.
                int below = opener.getLocationOnScreen().y + opener.getHeight();
                DockingPane docked = new DockingPane(opener, new JLabel("Ebenenliste"), "Ebenen", null);
                docked.showWindow(true);
                PopupWindow popup = (PopupWindow) SwingUtilities.getWindowAncestor(docked);
                assertEquals(below, popup.getY());
                docked.showWindow(false);
                popup.dispose();

                // Constructed with false, the pane starts undocked inside a dialog, so its window
                // ancestor is available at once.
                DockingPane undocked = new DockingPane(opener, new JLabel("Ebenenliste"), false);
                JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(undocked);
                assertEquals(below, dialog.getY());
                dialog.dispose();
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
