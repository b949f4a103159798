/*
 * Drives several Swing text fields on the event dispatch thread and checks what each one shows or
 * refuses. A field with a length-limited document turns its border red while its text is refused.
 * A date field is typed one character at a time. A history field offers matching entries and, when
 * not strict, learns new text on Enter. A prompt field's painting changes with its prompt, and a
 * formatted number field commits typed text on the event thread and then lets its named timer
 * thread end. Helpers deliver Enter straight to key listeners and paint components into images so
 * that pixels can be compared.
 */
package de.daldavik.core.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.ui.text.document.LimitedTextDocument;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.Test;

class TextFieldsTest {

    /** A field for room numbers of 3 to 6 characters, as a form would declare it. */
    static class RoomNumberField extends DefaultTextField<LimitedTextDocument> {
        private static final long serialVersionUID = 1L;

        RoomNumberField() {
            super(6);
        }

        /**
         * The document built here refuses empty text and allows lengths of 3 to 6 characters, and
         * the border checks below rely on exactly these limits.
         */
        @Override
        protected LimitedTextDocument getTextDocument() {
            LimitedTextDocument doc = new LimitedTextDocument(3, 6);
            doc.canEmpty(false);
            return doc;
        }
    }

    @Test
    void defaultTextFieldMarksTextItsDocumentRefuses() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RoomNumberField field = new RoomNumberField();
            // "1.01" has four characters, inside 3 to 6, so no LineBorder marks the field.
            field.setText("1.01");
            assertFalse(field.getBorder() instanceof LineBorder);
            // "1.0123" already has six characters, so inserting "4" would make seven, past the
            // limit of 6, and the field is expected to mark itself with a red LineBorder.
            field.setText("1.0123");
            field.replaceSelection("4");
            assertEquals(Color.red, ((LineBorder) field.getBorder()).getLineColor());
            // Valid text again must take the red marking away, not just stop adding it.
            field.setText("1.02");
            assertFalse(field.getBorder() instanceof LineBorder);
        });
    }

    @Test
    void dateFieldRefusesWhatIsNoDate() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DateField field = new DateField();
            // The letters and the exclamation mark are refused one by one, so what is left reads
            // 31.05.2021.
            ColoredTextFieldAccess.type(field, "3a1x.0!5.2021");
            assertTrue(field.valid());
            assertEquals("31.05.2021", new SimpleDateFormat("dd.MM.yyyy").format(field.getDate()));
            field.clear();
            // With an empty date no longer allowed, the cleared field turns invalid and reports -1
            // instead of a timestamp.
            field.setEmptyDatePossible(false);
            assertFalse(field.valid());
            assertEquals(-1, field.getTimestamp());
        });
    }

    /** Types text into the date field's own text field as a user would, one character at a time. */
    static class ColoredTextFieldAccess {
        static void type(DateField field, String text) {
            // Relies on the editable text field being the first child component of the DateField.
            javax.swing.JTextField tf = (javax.swing.JTextField) field.getComponent(0);
            for (char c : text.toCharArray()) {
                // Each character goes in through replaceSelection, as a keystroke would, so the
                // document filters every character separately.
                tf.replaceSelection(String.valueOf(c));
            }
        }
    }

    @Test
    void historyAndPromptFieldsOfferAndShowTheirTexts() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A mutable list, because the non-strict field adds the typed text to it further down.
            List<String> history = new ArrayList<>(List.of("Bürogebäude", "Lager", "Büro Nord"));
            HistoryTextField field = new HistoryTextField(20, history);
            // Two of the three entries start with this text when case is ignored, and the first
            // one offered is the one that comes first in the history.
            field.setText("bür");
            @SuppressWarnings("unchecked")
            JComboBox<String> offers = (JComboBox<String>) field.getComponent(0);
            assertEquals(2, offers.getItemCount());
            assertEquals("Bürogebäude", offers.getItemAt(0));
            // strict: what is typed does not enter the history
            field.setText("Werkstatt");
            pressEnter(field);
            assertEquals(3, history.size());
            // Once not strict, Enter adds "Werkstatt", and the expected list shows the history
            // sorted afterwards.
            field.setStrict(false);
            pressEnter(field);
            assertEquals(List.of("Büro Nord", "Bürogebäude", "Lager", "Werkstatt"), history);

            PromptTextField prompt = new PromptTextField();
            prompt.setPromptText("Suchen ...");
            // A size is needed before painting, since paint renders into an image of the
            // component's width and height, and BufferedImage refuses a zero size.
            prompt.setSize(200, 24);
            // Painted with the prompt shown and no text, kept for the comparison at the end.
            java.awt.image.BufferedImage empty = paint(prompt);
            prompt.setText("x");
            // Typing and deleting again must bring the prompt back.
            prompt.setText("");
            assertTrue(prompt.isPromptTextShown());
            prompt.setPromptText("");
            // With an empty prompt text, the field must paint differently from when the prompt was
            // shown.
            assertNotEquals(pixels(empty), pixels(paint(prompt)));
        });
    }

    @Test
    void enterKeepsATypedPrefixOfAnEntry() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HistoryTextField field = new HistoryTextField(20, new ArrayList<>(List.of("Lager")));
            field.setText("Lag");
            pressEnter(field);
            assertEquals("Lag", field.getText());
        });
    }

    private static void pressEnter(HistoryTextField field) {
        // as the focused field receives it
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        for (java.awt.event.KeyListener l : field.getKeyListeners()) {
            l.keyPressed(enter);
        }
    }

    private static java.awt.image.BufferedImage paint(javax.swing.JComponent c) {
        // The image takes the component's current size, so the component must be sized before this
        // is called.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
        return img;
    }

    private static List<Integer> pixels(java.awt.image.BufferedImage img) {
        // Collects the RGB values column by column, so two lists are equal only when every pixel
        // matches at the same position.
        List<Integer> list = new ArrayList<>();
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                list.add(img.getRGB(x, y));
            }
        }
        return list;
    }

    @Test
    void formattedDoubleFieldCommitsTypedTextOnTheEventThreadAndEndsItsTimer() throws Exception {
        // Completed by the value listener with whether the commit ran on the event dispatch
        // thread.
        CompletableFuture<Boolean> committedOnEventThread = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> {
            FormattedDoubleField field = new FormattedDoubleField(5, 0, 1);
            field.addPropertyChangeListener("value",
                    e -> committedOnEventThread.complete(SwingUtilities.isEventDispatchThread()));
            // Focus is delivered by hand because the field is not in a showing window and never
            // gets real focus.
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
            }
            // Formatted with the default locale so that the field's own parser accepts it; the
            // commit comes later, so the test waits on the future outside invokeAndWait.
            field.setText(NumberFormat.getInstance().format(0.5));
        });
        assertTrue(committedOnEventThread.get(10, TimeUnit.SECONDS));
        // After the commit, any thread named FormattedDoubleField must end within five seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("FormattedDoubleField")) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
