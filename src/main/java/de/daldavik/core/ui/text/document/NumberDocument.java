/*
 * Validates numeric text by parsing it through the String constructor of a Number subclass and
 * checking the value against optional inclusive bounds. The class comes from the minimum, else the
 * maximum, else the initial value, and without any of them non-empty text is never valid. Both
 * isValid and getValue read a comma as a decimal point. Empty text is invalid because the
 * constructor calls canEmpty(false).
 */
package de.daldavik.core.ui.text.document;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;

public class NumberDocument<T extends Number> extends DefaultDocument {
    private static final long serialVersionUID = 5017442585794618452L;

    /**
     * Inclusive bounds, where null leaves that side open.
     */
    private T minValue;
    private T maxValue;
    
    // Damit auch live isValid() funktioniert, 
    // wird eine Auswertung erst ermöglicht, wenn eine Zahl gesetzt wird
    
    private Class<Number> numberClass = null;

    public NumberDocument(T minValue, T maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * The order matters: setRange takes the class from the bounds, setText stores the value as
     * text, and setNumberClass(value) covers the case without bounds. For example, (1f, 4f, 5f)
     * stores 5.0, which lies above 4 and is therefore invalid.
     */
    public NumberDocument(T minValue, T maxValue, T value) {
        this.minValue = null;
        this.maxValue = null;

        this.canEmpty(false);

        this.setRange(minValue, maxValue);
        Optional.ofNullable(value).map(Object::toString).ifPresent(this::setText);
        this.setNumberClass(value);
    }
    
    public NumberDocument(T value) {
        this(null, null, value);
    }

    /**
     * Leaves the class unchanged when min, max and value are all null.
     */
    @SuppressWarnings("unchecked") // Kann immer gekastet werden
    private void setNumberClass(T value) {
        if (this.minValue != null) {
            this.numberClass = (Class<Number>)this.minValue.getClass();
        } else if (this.maxValue != null) {
            this.numberClass = (Class<Number>)this.maxValue.getClass();
        } else if (value != null) {
            this.numberClass = (Class<Number>)value.getClass();
        }
    }

    /**
     * Passing two nulls keeps the class chosen earlier.
     */
    public void setRange(T min, T max) {
        this.minValue = min;
        this.maxValue = max;
        this.setNumberClass(null);
    }
    
    /**
     * Text the constructor rejects, such as abc, or a class without a String constructor, makes
     * the reflective call throw, which gives false.
     */
    @Override
    @SuppressWarnings("unchecked") // Kann immer gekastet werden
    public boolean isValid() {
        try {
            String txt = this.getText(0, this.getLength());
            boolean valid = false;

            if (txt.length() == 0) { // Leer ist erstmal gut
                valid =  this.canEmpty();
            } else if (this.numberClass != null) {
                try {
                    txt = txt.replace(',', '.');

                    Constructor<Number> constructor = this.numberClass.getConstructor(String.class);

                    Number value = constructor.newInstance(txt);
                    
                    int c1 = this.minValue != null ? 
                            ((Comparable)value).compareTo(this.minValue)
                            : 0;
                    int c2 = this.maxValue != null ? 
                            ((Comparable)value).compareTo(this.maxValue)
                            : 0;

                    valid = c1 >= 0 && c2 <= 0;
                } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException | InvocationTargetException ex) {

                }
            }

            return valid;
        } catch (BadLocationException ex) { // Dokument nicht lesbar

        }
        
        return false;
    }
    
    /**
     * Parses the text again instead of keeping the value from isValid. Returns null for invalid or
     * empty text, and also after a logged reflection failure.
     */
    @SuppressWarnings("unchecked") // Kann immer gekastet werden
    public T getValue() {
        T number = null;

        if (this.isValid()) {
            try {
                String txt = this.getText(0, this.getLength());
                
                if (txt.length() == 0) {
                    return null;
                }
                
                try {
                    Constructor<Number> constructor = this.numberClass.getConstructor(String.class);

                    txt = txt.replace(',', '.');

                    number = (T)constructor.newInstance(txt);
                } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException | InvocationTargetException ex) {
                    Logger.getLogger(NumberDocument.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                }
            } catch (BadLocationException ex) {

            }
        }
        
        return number;
    }
    
    /**
     * The text 5.0 compares above the maximum of 4, so the invalid branch prints it.
     */
    public static void main(String[] args) {
        NumberDocument<Float> numberDocument = new NumberDocument<>(1f, 4f, 5f);

        if (numberDocument.isValid()) {
            System.out.println(numberDocument.getValue());
        } else {
            System.err.println(numberDocument.getText() + " is invalid.");
        }
    }
}
