/*
 * Provides a plain text document that tracks whether its content changed, decides validity from an
 * allow-empty flag and carries an optional bag of properties. insertString and remove mark the
 * document as modified. setText clears the mark after replacing the whole text, so freshly set
 * text counts as unmodified.
 */
package de.daldavik.core.ui.text.document;

import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DefaultDocument extends PlainDocument implements ModifiableDocument {

    private static final long serialVersionUID = -7377525554302525906L;
    
    private Properties _properties = null;
    
    private boolean _modified = false;
    
    private boolean _canEmpty = true;
    
    public DefaultDocument() {
    }
    
    public DefaultDocument(AbstractDocument.Content c) {
        super(c);
    }
    
    public DefaultDocument(String text) {
        this.setText(text);
    }
    
    @Override
    public boolean isValid() {
        return this._canEmpty || this.getText().length() > 0;
    }
    
    public void canEmpty(boolean b) {
        this._canEmpty = b;
    }

    public boolean canEmpty() {
        return this._canEmpty;
    }
    
    /**
     * Returns null after logging if the document cannot be read.
     */
    public String getText() {
        try {
            return this.getText(0, this.getLength());
        } catch (BadLocationException ex) {
            Logger.getLogger(DefaultDocument.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        
        return null;
    }
    
    /**
     * The flag is cleared after replace, because the edits that replace performs can set it.
     */
    public void setText(String t) {
        try {
            this.replace(0, this.getLength(), t, null);
            this._modified = false;
        } catch (BadLocationException ex) {
            Logger.getLogger(DefaultDocument.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
    }
    
    @Override
    public void insertString(int offs, String str, AttributeSet attr) throws BadLocationException {
        super.insertString(offs, str, attr);
        this._modified = true;
    }
    
    @Override
    public void remove(int offs, int len) throws BadLocationException {
        super.remove(offs, len);
        this._modified = true;
    }
    
    @Override
    public boolean isModified() {
        return this._modified;
    }
    
    @Override
    public void setModified(boolean modified) {
        this._modified = modified;
    }
    
    /**
     * The Properties object is created on first use. Being a Hashtable, it throws
     * NullPointerException for a null key or value.
     */
    public void setProperty(String key, Object value) {
        if (this._properties == null) {
            this._properties = new Properties();
        }
        
        this._properties.put(key, value);
    }
    
    /**
     * Returns null when no property was ever set or the key is absent. The cast to T is unchecked,
     * so a type mismatch appears as a ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key) {
        return (T)Optional.ofNullable(this._properties).map(props -> props.get(key)).orElse(null);
    }
}
