/*
 * Text field for a decimal number shown with exactly three fraction digits and kept inside a
 * minimum and maximum. The constructor stores the bounds, builds the formatters through format,
 * shows the minimum as the start value and then creates the focus-driven document adapter.
 * Whenever setMinimum or setMaximum changes a bound, format runs again, so the formatter factory
 * always matches the current range.
 */
package de.daldavik.core.ui.text;

import java.awt.event.FocusEvent;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Eingabefeld für Gleitkommazahlen mit drei Nachkommastellen innerhalb
 * eines Wertebereichs.
 */
@Deprecated
public class FormattedDoubleField extends JFormattedTextField {

    private static final long serialVersionUID = 389626494203921435L;

    /**
     * 
     * @param columns
     */
    protected FormattedDoubleField(int columns) {
        // Delegates with a lower bound of zero and Integer.MAX_VALUE, widened to double, as upper
        // bound.
        this(columns,0,Integer.MAX_VALUE);
    }
    
    /**
     * 
     * @param columns
     * @param minimum
     * @param maximum
     */
    public FormattedDoubleField(int columns, double minimum, double maximum) {
        setColumns(columns);
        this.minimum = minimum;
        this.maximum = maximum;
        format(minimum, maximum);
        // Runs after format, so the start value is already shown through the new formatters.
        setValue(minimum);
        // The adapter's constructor registers it as focus listener on this field, so no reference
        // to it needs keeping.
        new DocumentAdapter();
    }    
    
    // Der DocumentListener ist nur aktiv, solange das Feld den Fokus hat.
    private final class DocumentAdapter extends FormatedDocumentAdapter<FormattedDoubleField> {
        private DocumentAdapter() {
            super(FormattedDoubleField.this);
            FormattedDoubleField.this.addFocusListener(this);
        }
        
        @Override
        public void focusGained(FocusEvent e) {
            FormattedDoubleField.this.getDocument().addDocumentListener(this);
        }
        
        @Override
        public void focusLost(FocusEvent e) {
            FormattedDoubleField.this.getDocument().removeDocumentListener(this);
        }
    }
    
    void format(double minimum, double maximum) {
        // Uses the default locale's number format, so the decimal separator follows that locale;
        // the cast assumes that format is a DecimalFormat.
        final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
        // A tie at the fourth fraction digit is rounded toward zero.
        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);        
        decimalFormat.setMinimumFractionDigits(3);
        decimalFormat.setMaximumFractionDigits(3);
        // Integer digits are capped at the larger digit count of the truncated minimum and maximum. For example,
        // 250.5 gives "250", so three digits. A negative maximum counts its minus sign, so -5
        // gives two.
        decimalFormat.setMaximumIntegerDigits(Math.max(String.valueOf((int)maximum).length(),
                String.valueOf((int)minimum).length()));
        decimalFormat.setGroupingUsed(false);
        final NumberFormatter editFormatter = new NumberFormatter(decimalFormat);
        // Only the edit formatter carries the bounds; the display and default formatter is an
        // unbounded copy built from the same pattern.
        final NumberFormatter defaultFormatter = new NumberFormatter(new DecimalFormat(decimalFormat.toPattern()));
        editFormatter.setMinimum(minimum);
        editFormatter.setMaximum(maximum);
        // With invalid edits disallowed, a keystroke that would make the text unparseable or leave
        // the bounds is refused as it is typed.
        editFormatter.setAllowsInvalid(false);
        // The arguments are default, display and edit formatter, so the bounded formatter applies
        // only while the field is being edited.
        setFormatterFactory(new DefaultFormatterFactory(defaultFormatter, defaultFormatter, editFormatter));
    }   

    private double minimum;
    private double maximum;
    
    public static void main(String[] args) {
        DecimalFormat format = new DecimalFormat("###0.00%");
        System.err.println(format.format(1.0));
        System.err.println(format.format(0.1));        
        System.err.println(format.format(0.01));
    }    
    
    void setMinimum(double minimum) {
        // Setting the same minimum again does nothing; a new one must stay strictly below the
        // maximum, so with maximum 10 setMinimum(10) throws.
        if (this.minimum != minimum) {
            if (minimum >= this.maximum) {
                throw new IndexOutOfBoundsException(minimum + ">=" + this.maximum);
            }
            this.minimum = minimum;
            format(this.minimum, this.maximum);
        }
    }

    double getMinimum() {
        return minimum;
    }
        
    void setMaximum(double maximum) {
        // With minimum 0, setMaximum(0) or any negative value throws; a valid new maximum rebuilds
        // the formatters.
        if (this.maximum != maximum) {
            if (maximum <= this.minimum) {
                throw new IndexOutOfBoundsException(maximum + "<=" + this.minimum);
            }        
            this.maximum = maximum;
            format(this.minimum, this.maximum);
        }
    }

    double getMaximum() {
        return maximum;
    }
}
