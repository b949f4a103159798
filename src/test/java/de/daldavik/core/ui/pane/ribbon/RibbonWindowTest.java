/*
 * Builds a RibbonWindow with one band of two grouped toggle actions and a globe menu with a close
 * action, then drives it with synthetic mouse events. The first event-thread block builds, shows
 * and clicks. The globe click opens a popup window owned by the ribbon window. The second block
 * looks that popup up after the first block has finished, picks its entry and checks that the
 * popup closed.
 */
package de.daldavik.core.ui.pane.ribbon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;

import de.daldavik.core.app.Version;
import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RibbonWindowTest {

    @Test
    void ribbonShowsGlobeMenuAndKeepsToggleActionsExclusive() throws Exception {
        AtomicInteger closed = new AtomicInteger();
        // A one-element array carries the window out of the first event-thread block into the
        // second.
        RibbonWindow[] window = new RibbonWindow[1];
        // the window keeps its bounds in the preferences of the current program version
        // MouseEvent is initialised here, not first on the event thread, where its class
        // initialisation can deadlock with the X toolkit thread.
        Class.forName(MouseEvent.class.getName());
        if (Version.getCurrentVersion() == null) {
            Version.createCurrentVersion(new Version("daldavik", "Test", 1, 0, 0, 0));
        }
        SwingUtilities.invokeAndWait(() -> {
            RibbonWindow win = new RibbonWindow("RibbonWindowTest", "Ribbon");
            window[0] = win;
            RibbonAction line = new RibbonAction("Linie", null, null, "Linie zeichnen");
            RibbonAction circle = new RibbonAction("Kreis", null, null, "Kreis zeichnen");
            // The group makes the two actions exclusive: selecting one deselects the other, as the
            // assertions below show.
            new RibbonActionGroup(line, circle);
            RibbonGroup group = new RibbonGroup(1, 2);
            group.addAction(line);
            group.addAction(circle);
            RibbonBand band = new RibbonBand("Zeichnen");
            band.add(group);
            win.getRibbon().add(band);
            RibbonAction close = new RibbonAction("Schließen", null, null, "Fenster schließen");
            close.addActionListener(e -> closed.incrementAndGet());
            win.getRibbon().addMenu(close);
            win.pack();
            win.setVisible(true);

            List<RibbonButtonComponent> buttons = find(win, RibbonButtonComponent.class);
            // Exactly two ribbon buttons exist before the globe menu opens, one per grouped
            // action.
            assertEquals(2, buttons.size());
            click(buttons.get(0));
            assertTrue(line.isSelected());
            click(buttons.get(1));
            assertTrue(circle.isSelected());
            assertFalse(line.isSelected());
            // Clicking the already selected circle again keeps it selected rather than clearing
            // it.
            click(buttons.get(1));
            assertTrue(circle.isSelected());

            RibbonMenu.MenuButton globe = find(win, RibbonMenu.MenuButton.class).get(0);
            int c = globe.getWidth() / 2;
            // A move over the button's centre comes before the click, as a real pointer would send
            // it.
            globe.dispatchEvent(new MouseEvent(globe, MouseEvent.MOUSE_MOVED, 0, 0, c, c, 0, false));
            globe.dispatchEvent(new MouseEvent(globe, MouseEvent.MOUSE_CLICKED, 0, 0, c, c, 1, false, MouseEvent.BUTTON1));
        });
        // A separate invokeAndWait lets anything queued by the globe click run before the popup is
        // looked up.
        SwingUtilities.invokeAndWait(() -> {
            Window popup = null;
            // The last visible popup window among the ribbon window's owned windows is taken.
            for (Window w : window[0].getOwnedWindows()) {
                if (w instanceof RibbonPopupMenu.PopupMenuWindow && w.isVisible()) {
                    popup = w;
                }
            }
            assertTrue(popup != null, "globe menu is open");
            click(find(popup, RibbonButtonComponent.class).get(0));
            assertEquals(1, closed.get());
            // Choosing the entry runs its listener once and closes the popup.
            assertFalse(popup.isVisible());
            window[0].dispose();
        });
    }

    /**
     * Sends a press and then a release at (3, 3) with no MOUSE_CLICKED, so the ribbon buttons are
     * expected to act on press and release.
     */
    private static void click(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
    }
}
