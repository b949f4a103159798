/*
 * Changes the password of a database user through the password dialog and checks it at the
 * database. Two equal passwords are typed into the first two password fields and the first button
 * is pressed on the Swing event thread; afterwards only the new password connects. A finally block
 * sets the old password back through the same connection, and a last check confirms that it works
 * again.
 */
package de.daldavik.core.app.config.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.TestDatabase;

import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ChangePasswdOptionPaneTest {

    private static final String OLD = "cafm_pw";
    /**
     * The new password holds a double quote, so it must reach the database intact.
     */
    private static final String NEW = "neu\"Wort";

    @Test
    void saveChangesThePasswordOfTheDatabaseUser() throws Exception {
        // This connection stays open across the change, so it can set the old password back
        // afterwards.
        Database db = new Database(TestDatabase.passwordUser(OLD));
        assertTrue(db.isConnected());
        try {
            SwingUtilities.invokeAndWait(() -> {
                ChangePasswdOptionPane pane = new ChangePasswdOptionPane(db);
                // find lists the pane's fields and buttons; the first two fields are entry and
                // repeat, and the first button saves.
                List<ChangePasswdField> fields = find(pane, ChangePasswdField.class);
                List<JButton> buttons = find(pane, JButton.class);
                fields.get(0).setText(NEW);
                fields.get(1).setText(NEW);
                // Two equal entries enable the save button.
                assertTrue(buttons.get(0).isEnabled());
                buttons.get(0).doClick();
                // a saved and tested password empties both fields
                assertEquals(0, fields.get(0).getPassword().length);
                assertEquals(0, fields.get(1).getPassword().length);
            });
            // After the change the new password connects and the old one no longer does.
            assertTrue(Database.testConnection(TestDatabase.passwordUser(NEW)));
            assertFalse(Database.testConnection(TestDatabase.passwordUser(OLD)));
        } finally {
            // the database keeps the password it changed to, so it can change it back
            db.changePassword(OLD);
            db.disconnect();
        }
        // The user can log in with the old password again, so the next run starts from the same
        // state.
        assertTrue(Database.testConnection(TestDatabase.passwordUser(OLD)));
    }
}
