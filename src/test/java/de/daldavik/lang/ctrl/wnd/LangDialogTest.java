/*
 * Checks that a dialog stays visible when its doClosed throws while a window-closing event is
 * handled.
 */
package de.daldavik.lang.ctrl.wnd;

import de.daldavik.core.app.CommandLine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LangDialogTest {

    @Test
    void doClosedVetoKeepsTheDialogOpen() throws Exception {
        CommandLine.createCurrentCommandLine(new String[0], null);
        // A one-element array lets the first lambda store the dialog and the second one read it.
        LangDialog[] dialog = new LangDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new LangDialog(null, "veto", false, "veto") {
                @Override
                protected void doClosed() {
                    throw new UnsupportedOperationException("not now");
                }
            };
            dialog[0].setVisible(true);
            dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING));
        });
        // Checking in a separate invokeAndWait lets any work queued on the event thread while
        // closing run first.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(dialog[0].isVisible());
            dialog[0].dispose();
        });
    }
}
