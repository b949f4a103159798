package de.daldavik.core.app.config.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.TestDatabase;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ChangePasswdOptionPaneTest {

    private static final String OLD = "cafm_pw";
    private static final String NEW = "neu\"Wort";

    @Test
    void saveChangesThePasswordOfTheDatabaseUser() throws Exception {
        Database db = new Database(TestDatabase.passwordUser(OLD));
        assertTrue(db.isConnected());
        try {
            List<ChangePasswdField> fields = new ArrayList<>();
            List<JButton> buttons = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                ChangePasswdOptionPane pane = new ChangePasswdOptionPane(db);
                collect(pane, fields, buttons);
                fields.get(0).setText(NEW);
                fields.get(1).setText(NEW);
                assertTrue(buttons.get(0).isEnabled());
                buttons.get(0).doClick();
                // a saved and tested password empties both fields
                assertEquals(0, fields.get(0).getPassword().length);
                assertEquals(0, fields.get(1).getPassword().length);
            });
            assertTrue(Database.testConnection(TestDatabase.passwordUser(NEW)));
            assertFalse(Database.testConnection(TestDatabase.passwordUser(OLD)));
        } finally {
            // the database keeps the password it changed to, so it can change it back
            db.changePassword(OLD);
            db.disconnect();
        }
        assertTrue(Database.testConnection(TestDatabase.passwordUser(OLD)));
    }

    private static void collect(Container c, List<ChangePasswdField> fields, List<JButton> buttons) {
        for (Component child : c.getComponents()) {
            if (child instanceof ChangePasswdField) {
                fields.add((ChangePasswdField) child);
            } else if (child instanceof JButton) {
                buttons.add((JButton) child);
            } else if (child instanceof Container) {
                collect((Container) child, fields, buttons);
            }
        }
    }
}
