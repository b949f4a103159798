/*
 * Starts the program with the test database but a password it does not accept, closes the error
 * message that results, and checks that the main frame still comes up without the SQL table button
 * that a connected start offers.
 */
package de.daldavik.cafm.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static de.daldavik.cafm.app.ProgramWindows.button;
import static de.daldavik.cafm.app.ProgramWindows.find;
import static de.daldavik.cafm.app.ProgramWindows.waitForWindow;

import de.daldavik.core.app.Application;
import de.daldavik.core.database.TestDatabase;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A wrong password ends in the connecting-error message, and the program starts without a database.
 */
class CafmWrongPasswordStartTest {

    @Test
    void wrongPasswordShowsTheErrorAndStartsWithoutDatabase() throws Exception {
        // The password "falsch" differs from the "cafm" used by the connected start test.
        CafmApplication.main(new String[] {"-resetWindow", "-dbUrl", TestDatabase.url(), "-dbUser", "cafm",
            "-dbPasswd", "falsch"});
        // The error message is recognised as any showing dialog that holds a JOptionPane.
        Window error = waitForWindow(w -> w instanceof JDialog && !find(w, JOptionPane.class::isInstance).isEmpty());
        // The start is expected to continue to the main frame only after this message is closed.
        SwingUtilities.invokeAndWait(error::dispose);
        Window main = waitForWindow(JFrame.class::isInstance);
        assertEquals(Application.getInstance().getMainFrame().get(), main);
        // button returns null when no ribbon button has that action name, which is the expected
        // result without a connection.
        assertNull(button(main, "SQL-Tabelle"));
    }
}
