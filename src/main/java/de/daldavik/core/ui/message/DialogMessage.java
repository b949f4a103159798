/*
 * Shows text messages in a non-modal dialog, one per owner window and title, and reuses an
 * existing dialog when it finds one. getInstance searches all open windows for a MessageDialog
 * with the same owner and exact title and returns its DialogMessage; otherwise it builds a new
 * pair that references each other. print feeds lines into the dialog and clears old text whenever
 * the dialog was hidden, so each batch after a close starts empty. The dialog hides itself when
 * its owner is hidden.
 */
package de.daldavik.core.ui.message;

import de.daldavik.core.util.ImgUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

public class DialogMessage {

    /**
     * @return eine Instanz von DialogMessage
     */
    public static DialogMessage getInstance(Window owner, String title, MessageType msgType) {
                         // ermittle die Liste aller aktuellen Fenster
        MessageDialog messageDialog = Arrays.stream(Window.getWindows())
                // wähle gewünschten Owner aus der Liste aller Fenster aus
                .filter(window -> window.getOwner() == owner)
                // filter nur JDialogs vom Typ DialogMessage.MessageDialog
                .filter(MessageDialog.class::isInstance)
                // caste zu unserem MessageDialog
                .map(MessageDialog.class::cast)
                // wähle den richtigen mit gewünschtem Titel aus
                .filter(d -> d.getTitle().equals(title))
                // nimm das erstbeste, was gefunden wird --> kann auch null sein
                .findFirst()
                // setze null, falls findFirst() kein Fenster findet
                .orElse(null);

        // wenn messageDialog ungleich null ist, lass uns das DialogMessage holen, ansonsten haben wir noch keinen
        // MessageDialog und wir erzeugen uns ein neues DialogMessange / MessageDialog
        return Optional.ofNullable(messageDialog)
                .map(dialog -> dialog.getDialogMessage())
                .orElseGet(() -> new DialogMessage(owner, title, msgType));
    }

    private final MessageDialog messageDialog;

    private DialogMessage(Window owner, String title, MessageType msgType) {
        messageDialog = new MessageDialog(this, owner, title, msgType);
    }

    public void print(String... messages) {
        print(Arrays.stream(messages));
    }

    public void print(Stream<String> messages) {
        messageDialog.print(messages);
    }

    public void setLocation(Point p) {
        messageDialog.setLocation(p);
    }

    private class MessageDialog
            extends JDialog {

        private static final long serialVersionUID = -6327194227991247433L;

        private final DialogMessage dialogMessage;
        private JTextArea textArea;
        /**
         * Records the last setVisible argument so the show() override can tell intended showing
         * from other calls; it defaults to false.
         */
        private boolean show;

        /**
         * owner must not be null, because a component listener is added to it below.
         */
        private MessageDialog(DialogMessage dialogMessage, Window owner, String title, MessageType msgType) {
            super(owner, title, Dialog.ModalityType.MODELESS);
            this.dialogMessage = dialogMessage;
            setIconImage(ImgUtil.getImage(msgType.getIcon()));
            setResizable(true);
            setLocationRelativeTo(owner);
            // Hiding instead of disposing keeps the dialog in Window.getWindows(), so getInstance
            // finds and reuses it after the user closes it.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            // das Fenster wird automatisch versteckt, wenn fensterowner ausgeblendet wird

            owner.addComponentListener(new ComponentAdapter() {

                @Override
                public void componentHidden(ComponentEvent e) {
                    setVisible(false);
                }

            });
            pack();
        }

        @Override
        public void setVisible(boolean b) {
            // super.setVisible(true) reaches show() through AWT's older show path, so the flag has
            // to be set before the super call or the dialog would never appear.
            show = b;
            super.setVisible(b);
        }

        @Override
        public void show() {
            // A direct call to show() while the flag is false does nothing.
            if (show) {
                super.show();
            }
        }

        @Override
        protected JRootPane createRootPane() {
            // Runs from the JDialog super constructor, before this class's field initializers, so
            // textArea must keep no initializer or it would be reset to null after this
            // assignment.
            JRootPane jrp = super.createRootPane();
            Container container = jrp.getContentPane();
            textArea = new JTextArea(8, 60);
            textArea.putClientProperty(DialogMessage.class, this);
            ((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
            container.setLayout(new BorderLayout());
            container.add(BorderLayout.CENTER, new JScrollPane(textArea));
            return jrp;
        }

        private DialogMessage getDialogMessage() {
            return dialogMessage;
        }

        /**
         * Each message gets a trailing newline, e.g. print("a", "b") on a hidden dialog clears the
         * old text, shows the dialog and leaves "a\nb\n".
         */
        private void print(Stream<String> messages) {
            Document messageDocument = textArea.getDocument();
            messages
                    .map((String message) -> message += "\n")
                    .forEach(message -> {
                        try {
                            if (isVisible() == false) {
                                // Only the first message of a batch can find the dialog hidden,
                                // since setVisible(true) follows at once; text from before a close
                                // is discarded here.
                                messageDocument.remove(0, messageDocument.getLength());
                                setVisible(true);
                            }
                            messageDocument.insertString(messageDocument.getLength(), message, null);
                        } catch (BadLocationException ex) {
                            // A failed insert is only logged, and the remaining messages are still
                            // processed.
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                        }
                    });
        }

    }

    /**
     * Demo: prints two lines, then a counter every second on the timer thread; cc is incremented
     * after printing, so "1" through "20" appear before the program exits. The owner frame is
     * never shown.
     */
    public static void main(String[] args) {
        DialogMessage msg = DialogMessage.getInstance(new JFrame("DialogMessage.Dummy"), "Hallo Hallo", MessageType.WARNING);
        Timer timer = new Timer();
        msg.print("Hallo Welt", "los gehts");
        timer.schedule(new TimerTask() {

            int cc = 1;

            @Override
            public void run() {
                msg.print(String.valueOf(cc++));
                if (cc == 21) {
                    timer.cancel();
                    System.exit(0);
                }
            }
        }, 0, 1000);
    }
}
