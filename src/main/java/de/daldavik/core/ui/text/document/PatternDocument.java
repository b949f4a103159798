/*
 * Treats text as valid when it compiles as a regular expression with the stored flags. Empty text
 * compiles and so counts as valid.
 */
package de.daldavik.core.ui.text.document;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.text.BadLocationException;

public class PatternDocument extends DefaultDocument {
    private static final long serialVersionUID = 8740178608891122219L;
    
    private int flags;
    
    /**
     * Pattern.DOTALL & 0 evaluates to 0, so no flags are set.
     */
    public PatternDocument() {
        this(Pattern.DOTALL & 0);
    }
    
    public PatternDocument(int flags) {
        this.setFlags(flags);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    public int getFlags() {
        return this.flags;
    }
    
    /**
     * The compiled pattern is discarded, since only whether compiling throws matters. Flags set
     * later apply at the next check.
     */
    @Override
    public boolean isValid() {
        try {
            Pattern.compile(this.getText(0, this.getLength()), this.flags);

            return true;
        } catch (BadLocationException | PatternSyntaxException ex) {

        }
        
        return false;
    }
}
