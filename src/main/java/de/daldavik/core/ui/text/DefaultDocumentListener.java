/*
 * Shows a document's validity through a border: on each insert, removal or change it hands the
 * consumer either the default border or a red line border. Only when the document is valid is
 * acceptValidText called, later on the Swing event thread, with the current text.
 */
package de.daldavik.core.ui.text;

import de.daldavik.core.ui.text.document.DefaultDocument;

import java.awt.Color;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefaultDocumentListener implements DocumentListener {

    private static final Border INVALID_BORDER = new LineBorder(Color.red);
    private final Border defaultBorder;
    private final Consumer<Border> borderConsumer;

    public DefaultDocumentListener(Border defaultBorder, Consumer<Border> borderConsumer) {
        this.defaultBorder = defaultBorder;
        this.borderConsumer = borderConsumer;
    }

    @Override
    public void insertUpdate(DocumentEvent evt) {
        this.changedUpdate(evt);
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        this.changedUpdate(evt);
    }

    @Override
    public void changedUpdate(DocumentEvent evt) {
        // Every document this listener is attached to must be a DefaultDocument, or the cast
        // fails.
        DefaultDocument defaultDocument = (DefaultDocument) evt.getDocument();
        this.borderConsumer.accept(getBorder(defaultDocument));
        if (defaultDocument.isValid()) {
            // Deferred with invokeLater so the hook runs after the current document change has
            // finished.
            SwingUtilities.invokeLater(() -> this.acceptValidText(defaultDocument.getText()));
        }
    }

    /**
     * Empty hook for subclasses that act on each valid text.
     */
    protected void acceptValidText(String text) {

    }

    private Border getBorder(DefaultDocument defaultDocument) {
        if (defaultDocument.isValid()) {
            return this.defaultBorder;
        }
        return INVALID_BORDER;
    }

}
