/*
 * Base text field whose subclass supplies a DefaultDocument; the constructor attaches a
 * border-swapping validity listener and then installs the document.
 */
package de.daldavik.core.ui.text;

import de.daldavik.core.ui.text.document.DefaultDocument;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public abstract class DefaultTextField<T extends DefaultDocument> extends JTextField {

    private static final long serialVersionUID = -2117204279636914023L;

    public DefaultTextField(int numColumns) {
        super(numColumns);
        this.init();
    }

    private void init() {
        // Called during construction, before any subclass field initialisers have run.
        Document document = this.getTextDocument();
        document.addDocumentListener(this.createDocumentListener());
        this.setDocument(document);
    }

    protected abstract T getTextDocument();

    protected DocumentListener createDocumentListener() {
        // The border present at construction is the one restored for valid text.
        return new DefaultDocumentListener(this.getBorder(), this::setBorder);
    }

}
