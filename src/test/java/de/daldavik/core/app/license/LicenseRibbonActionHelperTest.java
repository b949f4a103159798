/*
 * Checks that a vetoable ribbon action for ZUTRITT, when refused, shows the module's message in a
 * dialog and never reaches its own listeners. It also checks that a toggle button built on that
 * action ends up unselected. Each action is started with invokeLater so the test thread stays
 * free, and answerDialog then polls the event thread for the dialog, reads its text and closes it.
 */
package de.daldavik.core.app.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LicenseRibbonActionHelperTest {

    @Test
    void refusedActionShowsTheRefusalAndDoesNotRun() throws Exception {
        RibbonAction action = LicenseRibbonActionHelper.getInstance()
                .createVetoableRibbonAction(null, Modules.ZUTRITT, "Zutritt", null, null, "Zutritt");
        AtomicBoolean ran = new AtomicBoolean();
        // Set only if the action passes the call on to its listeners.
        action.addActionListener(e -> ran.set(true));
        // Started later on the event thread, because the test thread must go on to find and close
        // the dialog.
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "run")));
        assertTrue(answerDialog().startsWith(Modules.ZUTRITT.getMessage()));
        // An empty round on the event thread lets the refused action finish before ran is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(ran.get());

        // a toggle button falls back to unselected
        AtomicReference<RibbonToggleButton> toggle = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> toggle.set(new RibbonToggleButton(action)));
        // Selecting the button fires the action, as the dialog that follows shows.
        SwingUtilities.invokeLater(() -> toggle.get().getModel().setSelected(true));
        assertTrue(answerDialog().startsWith(Modules.ZUTRITT.getMessage()));
        SwingUtilities.invokeAndWait(() -> { });
        // Read on the event thread after the refusal has been handled.
        SwingUtilities.invokeAndWait(() -> assertFalse(toggle.get().getModel().isSelected()));
    }

    /** Waits for the message dialog, closes it and returns its text. */
    private static String answerDialog() throws Exception {
        // Up to 100 tries 50 ms apart, so about 5 seconds before giving up.
        for (int i = 0; i < 100; i++) {
            AtomicReference<String> text = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // Only a showing dialog whose first content component is a JOptionPane counts.
                    if (w instanceof JDialog && w.isShowing()
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        text.set(String.valueOf(pane.getMessage()));
                        // Giving the pane a value before dispose lets whoever opened it see an OK
                        // answer.
                        pane.setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                    }
                }
            });
            if (text.get() != null) {
                return text.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shown");
    }
}
