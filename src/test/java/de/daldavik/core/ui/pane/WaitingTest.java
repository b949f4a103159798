/*
 * Checks two ways of signalling long work: BePatientWaitDialog, which shows only after a delay
 * unless hidden first, and DisabledGlassPane, which holds back mouse and key input while active.
 * The dialog test works with timing from the main thread. The glass pane test sends real input
 * through a Robot, so it needs a display and a focused, visible frame.
 */
package de.daldavik.core.ui.pane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.waitFor;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import de.daldavik.core.util.ImgUtil;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WaitingTest {

    @BeforeAll
    static void iconFolder() throws Exception {
        // BePatient looks its icon up in the folder of its package, and on the test class path that
        // folder is first found among the test classes; the folder of the program's classes is
        // added before BePatient is loaded.
        ImgUtil.addURL(new URL(WaitingTest.class.getResource("/de/daldavik/core/ui/pane/hourglass.svg"), "."));
    }

    @Test
    void waitDialogAppearsOnlyWhenTheWorkTakesLonger() throws Exception {
        JFrame frame = new JFrame("Arbeit");
        // An array, so the event-thread lambda can fill in the dialogs that the main thread uses
        // afterwards.
        BePatientWaitDialog[] dialogs = new BePatientWaitDialog[2];
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.setBounds(100, 100, 400, 300);
                frame.setVisible(true);
                dialogs[0] = new BePatientWaitDialog(frame, "Zeichnung wird geladen");
                dialogs[1] = new BePatientWaitDialog(frame);
            });
            // quick work: hidden again before the delay ends, so it never shows
            dialogs[0].showWithDelay(300);
            dialogs[0].setVisible(false);
            // long work: shown after the delay
            dialogs[1].showWithDelay(100);
            waitFor(dialogs[1]::isShowing);
            // Waiting past the first dialog's 300 ms delay shows its pending display was dropped,
            // not merely late.
            Thread.sleep(300);
            assertFalse(dialogs[0].isShowing());
            SwingUtilities.invokeAndWait(() -> dialogs[1].setVisible(false));
            assertFalse(dialogs[1].isShowing());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                // An entry stays null if its construction did not run, so each is checked before
                // dispose.
                for (BePatientWaitDialog d : dialogs) {
                    if (d != null) {
                        d.dispose();
                    }
                }
                frame.dispose();
            });
        }
    }

    @Test
    void disabledGlassPaneBlocksMouseAndKeysWhileActive() throws Exception {
        JFrame frame = new JFrame("Arbeit");
        JButton button = new JButton("Speichern");
        DisabledGlassPane glassPane = new DisabledGlassPane();
        AtomicInteger pressed = new AtomicInteger();
        try {
            SwingUtilities.invokeAndWait(() -> {
                button.addActionListener(e -> pressed.incrementAndGet());
                frame.add(button);
                frame.setGlassPane(glassPane);
                frame.setBounds(100, 100, 400, 300);
                frame.setVisible(true);
            });
            // Robot key presses go to the focused window, so the test waits for focus before
            // sending input.
            waitFor(frame::isFocused);
            Robot robot = new Robot();
            // A 20 ms pause after each robot event gives the event queue time to handle it.
            robot.setAutoDelay(20);
            Point[] centre = new Point[1];
            SwingUtilities.invokeAndWait(() -> {
                centre[0] = new Point(button.getWidth() / 2, button.getHeight() / 2);
                SwingUtilities.convertPointToScreen(centre[0], button);
                glassPane.activate("Bitte warten ...");
                assertTrue(glassPane.isVisible());
                assertEquals(Cursor.WAIT_CURSOR, glassPane.getCursor().getType());
            });
            click(robot, centre[0]);
            // The click on the active pane is expected to give it focus, so the space key that
            // would press a focused button goes to the pane.
            waitFor(glassPane::hasFocus);
            robot.keyPress(KeyEvent.VK_SPACE);
            robot.keyRelease(KeyEvent.VK_SPACE);
            robot.waitForIdle();
            SwingUtilities.invokeAndWait(() -> {
                // Zero presses means neither the click nor the space key reached the button while
                // the pane was active.
                assertEquals(0, pressed.get());
                glassPane.deactivate();
            });
            click(robot, centre[0]);
            // After deactivate the same click reaches the button, and the count becomes exactly
            // one.
            waitFor(() -> pressed.get() == 1);
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Moves to the screen point, presses and releases the left button, then waits until the event
     * queue is idle so the caller sees the effects.
     */
    private static void click(Robot robot, Point p) {
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }
}
