/*
 * Shapes typing in a date field. Only ASCII digit strings are inserted, and a lone - or + toggles
 * a leading minus sign instead. Separator positions and the length limit are counted without that
 * sign. Each insert and removal ends in updateLimiter, which walks from the edited position to the
 * end, putting separators back into their slots and dropping stray non-digits.
 */
package de.daldavik.core.ui.text.document;

import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class DateDocumentFilter extends DocumentFilter {
    /**
     * Maps positions after the sign to separator text, as built by DateDocument.getLimiter. The
     * map stays empty until setLimiter is called.
     */
    HashMap<Integer, String> datePatternLimiter;
    int max;
    
    public DateDocumentFilter(int m) {
        this.max = m;
        this.datePatternLimiter = new HashMap<>();
    }
    
    public void setLimiter(HashMap<Integer, String> hm) {
        this.datePatternLimiter = hm;
    }
    
    /**
     * Accepts only the ASCII digits 0 to 9, so other Unicode digits are refused.
     */
    private boolean isNumeric(char c) {
        int ascii = c;
        
        return 0x30 <= ascii && ascii <= 0x39;
    }
        
    /**
     * An empty string has no character to reject and so counts as numeric.
     */
    private boolean isNumeric(String str) {
        for (char c : str.toCharArray()) {
            if (!isNumeric(c)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Recursive, one position per call. When a separator slot holds another character, the
     * separator is inserted in front of it, pushing that character right to be checked next. A
     * non-digit outside the slots is removed via remove, whose own pass continues from there.
     */
    private void updateLimiter(FilterBypass fb, int pos) throws BadLocationException {
        Document doc = fb.getDocument();
        
        if (pos >= doc.getLength()) {
            return;
        }
        
        String str = doc.getText(pos, 1);
        int relPos = pos - (isBC(fb) ? 1 : 0);
        
        if (this.datePatternLimiter.containsKey(relPos)) {
            String limiter = this.datePatternLimiter.get(relPos);
            
            if (!str.equals(limiter)) { //Wenn Generated Limiter nicht gleiches Zeichen hat, update
                super.insertString(fb, pos,  limiter, null);
            }
        } else {
            if (!isNumeric(str)) {
                this.remove(fb, pos, 1);
                return;
            }
        }
        
        updateLimiter(fb, pos + 1);
    }
    
    private boolean isBC(FilterBypass fb) throws BadLocationException {
        return fb.getDocument().getLength() == 0 ? false : fb.getDocument().getText(0, 1).equals("-");
    }
    
    /**
     * The offset plays no part here. When a sign is present, either - or + removes it, and without
     * a sign only - adds one at the front.
     */
    private void setERA(FilterBypass fb, String str) throws BadLocationException {
        if (isBC(fb)) {
            super.remove(fb, 0, 1);
        } else {
            if (str.equals("-")) {
                super.insertString(fb, 0, "-", null);
            }
        }
    }
            
    
    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        remove(fb, offset, length);
        insertString(fb, offset, text, attrs);
    }
    
    /**
     * Starting from empty text, typing 1, 2 and 0 gives 12 and then 120, and updateLimiter at
     * offset 2 inserts the separator to give 12.0. An insert that would push the length past max
     * is dropped whole, so a further digit after 10.05.2021 is ignored.
     */
    @Override
    public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
        if (str.equals("-") || str.equals("+")) {
            setERA(fb, str);
            return;
        }
        
        if (!isNumeric(str)) {
            return;
        }
            
        int lenDate = fb.getDocument().getLength() - (isBC(fb) ? 1 : 0);
            
        if (lenDate + str.length() > this.max) {
            return;
        }
            
        super.insertString(fb, offset, str, attr);
        this.updateLimiter(fb, offset);
        
        // Separators added above may push the text past max; drop the surplus at the end.
        int docLen = fb.getDocument().getLength();
        int excess = docLen - (isBC(fb) ? 1 : 0) - this.max;
        if (excess > 0) {
            super.remove(fb, docLen - excess, excess);
        }
        return;
    }
    
    /**
     * An offset on a separator slot shifts the removal one to the left, onto the digit before it.
     * For example, removing offset 2 of 12.05.2021 removes the 2, and updateLimiter then re-lays
     * the separators to give 10.52.021.
     */
    @Override
    public void remove(FilterBypass fb, int absOffset, int length) throws BadLocationException {
        int relOffset = absOffset - (isBC(fb) ? 1 : 0); //Relative offset ohne den BC negtiv Zahl vorne
        if (this.datePatternLimiter.containsKey(relOffset)) { //Welches Element maskiert ist
            remove(fb, absOffset - 1, length);
            return ;
        }
            
        super.remove(fb, absOffset, length);
        this.updateLimiter(fb, absOffset);
    }
}
