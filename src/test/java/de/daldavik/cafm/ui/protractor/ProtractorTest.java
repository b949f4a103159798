/*
 * Checks on the Swing event thread that a right-arrow press given to the protractor's first key
 * listener raises its value by one hundredth, from 43.6 to 43.61, and that the text field that is
 * its first child shows each value with two decimals.
 */
package de.daldavik.cafm.ui.protractor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProtractorTest {

    @Test
    void arrowKeysTurnTheDialAndItsFieldFollows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Protractor protractor = new Protractor(43.6d);
            ProtractorTextField field = (ProtractorTextField) protractor.getComponent(0);
            assertEquals("43.60", field.getText());
            KeyEvent right = new KeyEvent(protractor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT,
                    KeyEvent.CHAR_UNDEFINED);
            // The event goes straight to the listener, so no focus or visible window is needed.
            protractor.getKeyListeners()[0].keyPressed(right);
            assertEquals(43.61, protractor.getValue(), 1e-9);
            assertEquals("43.61", field.getText());
        });
    }
}
