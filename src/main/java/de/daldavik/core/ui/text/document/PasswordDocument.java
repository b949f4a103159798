/*
 * Checks password text, which by default needs at least six characters, has no maximum unless one
 * is given, and must contain no space.
 */
package de.daldavik.core.ui.text.document;

public class PasswordDocument extends LimitedTextDocument {
    private static final long serialVersionUID = -3239129346752475720L;

    public PasswordDocument() {
        this(6, -1);
    }
    
    public PasswordDocument(int minLimit) {
        this(minLimit, -1);
    }
    
    public PasswordDocument(int minLimit, int maxLimit) {
        super(minLimit, maxLimit);
    }
    
    public PasswordDocument(String passwordString) {
        this();

        this.setText(passwordString);
    }
    
    /**
     * Spaces are checked only after the length rules pass, and tabs or other whitespace are not
     * rejected.
     */
    @Override
    public boolean isValid() {
        if (super.isValid()) {
            return !this.getText().contains(" ");
        }
        
        return false;
    }
}
