/*
 * Checks that a progress created through ProgressObserver opens a ProgressDialog owned by the
 * focused main window and placed inside it. It also checks that showing 100 ends the progress and
 * hides the dialog, polling from the main thread where the dialog acts on its own time.
 */
package de.daldavik.core.ui.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.waitFor;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProgressObserverTest {

    /**
     * Returns the first ProgressDialog among all windows, showing or not, or null before one
     * exists.
     */
    private static ProgressDialog dialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof ProgressDialog) {
                return (ProgressDialog) w;
            }
        }
        return null;
    }

    @Test
    void progressDialogIsShownOverTheMainWindowWhileTheTaskRuns() throws Exception {
        JFrame main = new JFrame("Hauptfenster");
        AtomicReference<Progress> progress = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                main.setBounds(100, 100, 600, 400);
                main.setVisible(true);
            });
            // The main window is focused before the progress is created, and the dialog's owner is
            // later expected to be this frame.
            waitFor(main::isFocused);
            SwingUtilities.invokeAndWait(() -> {
                progress.set(ProgressObserver.getInstance().createProgress("Export", false));
                progress.get().setSubTitle("Seite 1");
            });
            waitFor(() -> dialog() != null && dialog().isShowing());
            SwingUtilities.invokeAndWait(() -> {
                ProgressDialog dialog = dialog();
                assertEquals(main, dialog.getOwner());
                assertTrue(dialog.isInProgress());
                // The dialog's bounds must lie fully inside the main window's, and the failure
                // message shows the actual bounds.
                assertTrue(main.getBounds().contains(dialog.getBounds()), dialog.getBounds().toString());
                progress.get().show(40);
                assertEquals(40, progress.get().get());
                // At 100 the task is done; the dialog leaves the in-progress state and hides a
                // little later, so the next check polls.
                progress.get().show(100);
            });
            // done: the panel is taken away and the dialog hides shortly after
            waitFor(() -> !dialog().isInProgress() && !dialog().isVisible());
            assertFalse(dialog().isVisible());
        } finally {
            SwingUtilities.invokeAndWait(main::dispose);
        }
    }
}
