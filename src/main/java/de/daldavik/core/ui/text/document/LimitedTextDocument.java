/*
 * Treats text as valid when its length lies within an optional minimum and maximum, where -1 means
 * no bound.
 */
package de.daldavik.core.ui.text.document;

import javax.swing.text.BadLocationException;

public class LimitedTextDocument extends DefaultDocument {
    private static final long serialVersionUID = -3119008891417058036L;

    private int maxLimit = -1;
    private int minLimit = -1;
    
    public LimitedTextDocument(int maxLimit) {
        this(-1, maxLimit);
    }

    public LimitedTextDocument(int minLimit, int maxLimit) {
        this();
        this.setLimit(minLimit, maxLimit);
        
        this.canEmpty(this.getMinLimit() <= 0);
    }
    
    public LimitedTextDocument() {
    }

    /**
     * Empty text is allowed whenever the minimum is not positive, even after canEmpty(false).
     */
    @Override
    public boolean canEmpty() {
        return super.canEmpty() | (this.getMinLimit() <= 0);
    }
    
    /**
     * For example, (-1, 10) keeps only a maximum of 10, (5, -1) keeps only a minimum of 5, (8, 3)
     * is reordered into 3 to 8, and (-1, -1) leaves both sides open.
     */
    public void setLimit(int min, int max) {
        if (min < 0 && max > 0) {
            this.minLimit = -1;
            this.maxLimit = max;
        } else if (min >= 0 && max < 0) {
            this.minLimit = min;
            this.maxLimit = -1;
        } else {
            this.minLimit = Math.min(max, min);
            this.maxLimit = Math.max(max, min);
        }
    }
    
    public int getMinLimit() {
        return this.minLimit;
    }

    public int getMaxLimit() {
        return this.maxLimit;
    }

    /**
     * Allowed empty text passes even when the minimum would reject it, and a read failure gives
     * false.
     */
    @Override
    public boolean isValid() {
        try {
            String text = this.getText(0, this.getLength());
            
            int length = text.length();
            
            boolean empty = length == 0 && this.canEmpty(),
                    minValid = this.minLimit < 0 || length >= this.minLimit,
                    maxValid = this.maxLimit < 0 || length <= this.maxLimit;
                    
            return (minValid && maxValid) || empty;
        } catch (BadLocationException ex) {

        }
        
        return false;
    }
}
