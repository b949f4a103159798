/*
 * Drives MessageUtil, DebugFrame and the logging handler against a real frame, then finds the
 * windows they open by the text they display. Each test triggers messages on the event thread and
 * polls with waitFor from the calling thread until the window shows. It then checks owner,
 * placement and content back on the event thread before disposing what it opened. The finally
 * blocks dispose the frame even when an assertion fails.
 */
package de.daldavik.core.ui.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static de.daldavik.cafm.app.ProgramWindows.find;
import static de.daldavik.cafm.app.ProgramWindows.waitFor;

import java.awt.Point;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.daldavik.core.util.debug.LoggingHandler;

class MessageUtilTest {

    /**
     * Returns the first showing window of the given type that holds a label whose text equals the
     * text, or a text area that contains it. Labels must match exactly, text areas only in part,
     * and null means nothing matching is shown yet.
     */
    static <T extends Window> T shown(Class<T> type, String text) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                for (JLabel l : find(w, JLabel.class)) {
                    if (text.equals(l.getText())) {
                        return type.cast(w);
                    }
                }
                for (JTextArea t : find(w, JTextArea.class)) {
                    if (t.getText().contains(text)) {
                        return type.cast(w);
                    }
                }
            }
        }
        return null;
    }

    @Test
    void messagesAreShownInTheirDialogs() throws Exception {
        JFrame frame = new JFrame("Plan");
        JButton button = new JButton("Prüfen");
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(button);
                frame.setBounds(100, 100, 400, 300);
                frame.setVisible(true);
                // The temporary info is anchored to the button, yet the owner check below expects
                // the frame, the window holding the button.
                MessageUtil.showTmpInfomation("3 Räume geprüft", button);
                // One protocol line is printed with the button as parent and one with the frame,
                // and both are expected in one dialog titled Prüfprotokoll.
                MessageUtil.printMessage(MessageType.WARNING.getIcon(), "Prüfprotokoll", "Raum 1.01 ohne Fläche", button);
                MessageUtil.printMessage(MessageType.WARNING.getIcon(), "Prüfprotokoll", "Raum 1.02 ohne Fläche", frame);
                DebugFrame.printMessage("Prüfung fertig");
            });
            // The temporary message may appear only after the event-thread call returns, so the
            // calling thread polls instead of asserting at once.
            waitFor(() -> shown(TmpMessage.class, "3 Räume geprüft") != null);
            SwingUtilities.invokeAndWait(() -> {
                TmpMessage tmp = shown(TmpMessage.class, "3 Räume geprüft");
                assertEquals(frame, tmp.getOwner());
                // above the point below the centre of the button: its bottom edge on that point
                Point centre = new Point(button.getWidth() / 2, button.getHeight() / 2 + tmp.getHeight());
                SwingUtilities.convertPointToScreen(centre, button);
                // Since centre.y is the button's middle plus the message height, equality puts the
                // message's top edge on the button's vertical centre. For a 26 high button and a
                // 50 high message, the bottom lies 13 + 50 = 63 pixels below the button's top.
                assertEquals(centre.y, tmp.getY() + tmp.getHeight());
                // both lines went into the one protocol dialog of the frame
                JDialog protocol = shown(JDialog.class, "Raum 1.01 ohne Fläche");
                assertEquals("Prüfprotokoll", protocol.getTitle());
                assertEquals("Raum 1.01 ohne Fläche\nRaum 1.02 ohne Fläche\n",
                        find(protocol, JTextArea.class).get(0).getText());
                // The debug output appears in a frame titled Debug, found by its text like the
                // other windows.
                JFrame debug = shown(JFrame.class, "Prüfung fertig");
                assertEquals("Debug", debug.getTitle());
                debug.setVisible(false);
                tmp.dispose();
                protocol.dispose();
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void tmpMessageIsPlacedAtAComponentBelowOthers() throws Exception {
        JFrame frame = new JFrame("Plan");
        JButton button = new JButton("Prüfen");
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The label in the NORTH region pushes the button down from the top of the content
                // pane, and the same bottom-edge rule as in the previous test must still hold.
                frame.add(new JLabel("Räume"), java.awt.BorderLayout.NORTH);
                frame.add(button);
                frame.setBounds(100, 100, 400, 300);
                frame.setVisible(true);
                MessageUtil.showTmpInfomation("Raum gefunden", button);
            });
            waitFor(() -> shown(TmpMessage.class, "Raum gefunden") != null);
            SwingUtilities.invokeAndWait(() -> {
                TmpMessage tmp = shown(TmpMessage.class, "Raum gefunden");
                // the button starts below the label, and the message stays on the button
                Point centre = new Point(button.getWidth() / 2, button.getHeight() / 2 + tmp.getHeight());
                SwingUtilities.convertPointToScreen(centre, button);
                assertEquals(centre.y, tmp.getY() + tmp.getHeight());
                tmp.dispose();
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void severeRecordWithoutThrowableShowsItsErrorDialog() throws Exception {
        // A SEVERE record with no throwable is handed straight to the handler. The error dialog
        // with its text may open after this returns, hence the polling.
        LoggingHandler.getInstance().publish(new LogRecord(Level.SEVERE, "Ordner libs fehlt"));
        waitFor(() -> shown(JDialog.class, "Ordner libs fehlt") != null);
        // The dialog is looked up again on the event thread, because the waitFor lambda kept no
        // reference to it.
        SwingUtilities.invokeAndWait(() -> shown(JDialog.class, "Ordner libs fehlt").dispose());
    }
}
