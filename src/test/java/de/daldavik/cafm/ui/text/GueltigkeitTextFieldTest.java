/*
 * Exercises integer and double text fields on the Swing event thread: valid text updates the
 * value, invalid text is marked with a LineBorder and reported to a listener, and the last valid
 * value is kept. The double field rounds to two decimals and accepts a comma as decimal sign. The
 * second test changes bounds after a value is shown and checks that the shown value is judged
 * again at once.
 */
package de.daldavik.cafm.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.Test;

class GueltigkeitTextFieldTest {

    @Test
    void numberFieldsMarkBadInputAndKeepTheLastGoodValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                // The tests below show that 7 and 3 are accepted and 11 is not, so the upper bound
                // here is 10.
                IntegerTextField integerField = new IntegerTextField(5, 1, 10);
                DoubleTextField doubleField = new DoubleTextField(8, 2, 0d, 100d);
                frame.setLayout(new FlowLayout());
                frame.add(integerField);
                frame.add(doubleField);
                frame.pack();
                // Starts as true so that only a call from the listener can make it false.
                boolean[] reported = { true };
                // The listener gets the new validity each time it is reported.
                integerField.addGueltigkeitListener(valid -> reported[0] = valid);

                integerField.setText("7");
                assertTrue(integerField.istGueltig());
                assertEquals(7, integerField.getIntegerValue());
                integerField.setText("11");
                assertFalse(integerField.istGueltig());
                // Going invalid with "11" was reported to the listener.
                assertFalse(reported[0]);
                // Invalid input swaps the field's border for a LineBorder; a valid value takes it
                // away again, as checked below.
                assertEquals(LineBorder.class, integerField.getBorder().getClass());
                integerField.setText("x");
                assertFalse(integerField.istGueltig());
                // "x" is not a number, so the value stays at 7, the last good one.
                assertEquals(7, integerField.getIntegerValue());
                integerField.setText("3");
                assertTrue(integerField.istGueltig());
                assertNotEquals(LineBorder.class, integerField.getBorder().getClass());

                // A new double field with two decimals shows its start value formatted as "0.00".
                assertEquals("0.00", doubleField.getText());
                // The comma is read as decimal sign, and 12.345 is rounded to two decimals, giving
                // 12.35.
                doubleField.setText("12,345");
                assertTrue(doubleField.istGueltig());
                assertEquals(12.35, doubleField.getDoubleValue(), 1e-9);
                // Two decimal points cannot be parsed, so the value stays at 12.35.
                doubleField.setText("1.2.3");
                assertFalse(doubleField.istGueltig());
                assertEquals(12.35, doubleField.getDoubleValue(), 1e-9);
                // -1 parses but lies below the lower bound 0.
                doubleField.setText("-1");
                assertFalse(doubleField.istGueltig());

                // a null text clears the field and marks it invalid
                integerField.setText(null);
                assertEquals("", integerField.getText());
                assertFalse(integerField.istGueltig());
                doubleField.setText(null);
                assertEquals("", doubleField.getText());
            } finally {
                frame.dispose();
            }
        });
    }

    @Test
    void changedBoundsRecheckTheShownValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                IntegerTextField integerField = new IntegerTextField(5, 1, 10);
                frame.add(integerField);
                frame.pack();
                integerField.setText("7");

                // Lowering the maximum below the shown 7 makes the field invalid without new text.
                integerField.setMaxIntegerValue(5);
                assertFalse(integerField.istGueltig());
                assertEquals(LineBorder.class, integerField.getBorder().getClass());
                // A null maximum removes the upper bound, so 7 is valid again.
                integerField.setMaxIntegerValue(null);
                assertTrue(integerField.istGueltig());
                // A minimum of 8 puts the shown 7 out of range from the other side.
                integerField.setMinIntegerValue(8);
                assertFalse(integerField.istGueltig());
            } finally {
                frame.dispose();
            }
        });
    }
}
