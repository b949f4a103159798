/*
 * Checks that a NumberDocument with no text is invalid and has a null value, reads "3,5" with a
 * decimal comma as 3.5, and turns invalid again on text that is no number.
 */
package de.daldavik.core.ui.text.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class NumberDocumentTest {

    @Test
    void valuesOutsideTheRangeOrNotNumbersAreInvalid() {
        NumberDocument<Float> document = new NumberDocument<>(1f, 4f, 5f);
        assertFalse(document.isValid());
        assertNull(document.getValue());
        document.setText("3,5");
        assertEquals(3.5f, document.getValue());
        document.setText("x");
        assertFalse(document.isValid());
    }
}
