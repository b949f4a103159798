/*
 * Checks on the event thread that DialogMessage.getInstance returns one shared object for the same
 * owner, title and type. It also checks that each printed argument lands as its own newline-ended
 * line in that dialog's single text area.
 */
package de.daldavik.core.ui.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static de.daldavik.cafm.app.ProgramWindows.find;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogMessageTest {

    @Test
    void messagesOfOneOwnerAndTitleGoToOneDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame owner = new JFrame("DialogMessage.Dummy");
            try {
                DialogMessage message = DialogMessage.getInstance(owner, "Hallo Hallo", MessageType.WARNING);
                message.print("Hallo Welt", "los gehts");
                assertSame(message, DialogMessage.getInstance(owner, "Hallo Hallo", MessageType.WARNING));
                message.print("1");
                // The dialog is taken from the owner's owned windows, and only a visible one
                // counts, so the print calls must already have shown it.
                Window dialog = Arrays.stream(owner.getOwnedWindows()).filter(Window::isVisible).findFirst().get();
                assertEquals("Hallo Welt\nlos gehts\n1\n", find(dialog, JTextArea.class).get(0).getText());
            } finally {
                // Disposing the owner also disposes its owned dialog, so no window is left behind
                // for later tests.
                owner.dispose();
            }
        });
    }
}
