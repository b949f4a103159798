package de.daldavik.core.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DateFieldTest {

    @Test
    void dateAsNumberIsShownAndReadBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DateField field = new DateField();
            field.setDateAsDefined(20210429);
            assertEquals("29.04.2021", field.getDocument().getText());
            assertEquals(20210429, field.getDateAsDefined());
            field.clear();
            assertEquals(0, field.getDateAsDefined());
            assertTrue(field.valid());
            field.setEmptyDatePossible(false);
            assertFalse(field.valid());
        });
    }
}
