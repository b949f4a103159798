/*
 * Feeds a DateDocument single typed digits and a pasted run of digits, and checks that date
 * separators are inserted, surplus digits are dropped, and a leading minus sign can be set and
 * removed.
 */
package de.daldavik.core.ui.text.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DateDocumentTest {

    @Test
    void digitsGetSeparatorsAndAMinusAnywhereTogglesTheEra() throws Exception {
        DateDocument document = DateDocument.getInstance();
        // Eight digits typed at the end become dd.MM.yyyy, with the two dots added by the
        // document.
        for (char c : "10052021".toCharArray()) {
            document.insertString(document.getLength(), String.valueOf(c), null);
        }
        assertEquals("10.05.2021", document.getText());
        // an offset behind the text still reaches the filter, which sets the era sign in front
        document.insertString(12, "-", null);
        assertEquals("-10.05.2021", document.getText());
        assertTrue(document.isValid());
        // A plus sign at any offset removes the era sign again.
        document.insertString(12, "+", null);
        assertEquals("10.05.2021", document.getText());
    }

    @Test
    void pastedDigitsStayWithinThePattern() throws Exception {
        DateDocument document = DateDocument.getInstance();
        // Ten digits are pasted at once; the two beyond the eight the pattern holds are dropped.
        document.insertString(0, "1005202112", null);
        assertEquals("10.05.2021", document.getText());
    }
}
