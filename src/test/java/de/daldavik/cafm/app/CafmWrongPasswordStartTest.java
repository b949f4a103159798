package de.daldavik.cafm.app;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.app.Application;
import de.daldavik.core.database.TestDatabase;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A wrong password ends in the connecting-error message, and the program starts without a database.
 */
class CafmWrongPasswordStartTest {

    @Test
    void wrongPasswordShowsTheErrorAndStartsWithoutDatabase() throws Exception {
        SwingUtilities.invokeLater(() -> new CafmApplication(new String[] {"-resetWindow", "-dbUrl", TestDatabase.url(),
            "-dbUser", "cafm", "-dbPasswd", "falsch"}));
        JDialog error = null;
        for (int i = 0; i < 100 && error == null; i++) {
            Thread.sleep(100);
            error = (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof JDialog && find(w).anyMatch(JOptionPane.class::isInstance))
                .findFirst().orElse(null);
        }
        assertNotNull(error, "connecting error shown");
        SwingUtilities.invokeAndWait(error::dispose);
        SwingUtilities.invokeAndWait(() -> { });
        assertNotNull(Application.getInstance().getMainFrame().orElse(null));
        assertTrue(find(Application.getInstance().getMainFrame().get()).noneMatch(c -> c instanceof RibbonAbstractButton
            && ((RibbonAbstractButton) c).getAction() != null
            && "SQL-Tabelle".equals(((RibbonAbstractButton) c).getAction().getValue(Action.NAME))));
    }

    private static Stream<Component> find(Component c) {
        return Stream.concat(Stream.of(c), c instanceof Container
            ? Arrays.stream(((Container) c).getComponents()).flatMap(CafmWrongPasswordStartTest::find) : Stream.empty());
    }
}
