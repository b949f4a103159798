/*
 * Starts the program on the event thread with the URL, user, password and driver of TestDatabase,
 * shows its main frame, and checks from that start that three database screens can be reached: the
 * SQL table dialog from its ribbon button, the database information from the frame's
 * "dbinformation" action, and the options dialog, whose page list must contain a
 * ChangePasswdOptionPane. Each screen is opened with invokeLater, found by polling, and hidden or
 * disposed before the next one is opened.
 */
package de.daldavik.cafm.app;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.app.Application;
import de.daldavik.core.app.config.database.ChangePasswdOptionPane;
import de.daldavik.core.database.TestDatabase;
import de.daldavik.core.database.view.DatabaseInfoPanel;
import de.daldavik.core.database.view.sqltable.SQLTableDialog;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;

import static de.daldavik.cafm.app.ProgramWindows.button;
import static de.daldavik.cafm.app.ProgramWindows.click;
import static de.daldavik.cafm.app.ProgramWindows.find;
import static de.daldavik.cafm.app.ProgramWindows.waitForWindow;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program with the settings of the test database and reaches each database screen from
 * the start.
 */
class CafmDatabaseStartTest {

    private static JFrame frame;

    @BeforeAll
    static void start() throws Exception {
        // Initialises MouseEvent on the test thread, for the same reason as in
        // CafmApplicationTest.
        Class.forName(MouseEvent.class.getName());
        // The constructor runs inside invokeAndWait, so the main frame can be read as soon as the
        // call returns; the frame is then made visible in a separate step.
        SwingUtilities.invokeAndWait(() -> new CafmApplication(new String[] {"-resetWindow", "-dbUrl", TestDatabase.url(),
            "-dbUser", "cafm", "-dbPasswd", "cafm", "-dbDriver", TestDatabase.DRIVER}));
        frame = Application.getInstance().getMainFrame().get();
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
    }

    @Test
    void connectedStartOffersSqlTableDatabaseInfoAndPasswordPage() throws Exception {
        // No -lang option is given here, so the button is looked up by this label as written; it
        // is found on the test thread and clicked on the event thread.
        RibbonAbstractButton sqlTable = button(frame, "SQL-Tabelle");
        SwingUtilities.invokeLater(() -> click(sqlTable));
        Window sql = waitForWindow(w -> w instanceof SQLTableDialog);
        SwingUtilities.invokeAndWait(() -> sql.setVisible(false));

        // Alt+F1 of the help handler shows the database information
        Action dbInfo = ((JComponent) frame.getContentPane()).getActionMap().get("dbinformation");
        // Posted with invokeLater because the information dialog may block its caller while it is
        // open.
        SwingUtilities.invokeLater(() -> dbInfo.actionPerformed(new ActionEvent(dbInfo, ActionEvent.ACTION_PERFORMED, null)));
        Window info = waitForWindow(w -> w instanceof JDialog && !find(w, DatabaseInfoPanel.class::isInstance).isEmpty());
        // The URL of the test database is expected to contain "cafm_test"; String.valueOf turns a
        // label with null text into "null" instead of failing.
        assertTrue(find(info, c -> c instanceof javax.swing.JLabel
            && String.valueOf(((javax.swing.JLabel) c).getText()).contains("cafm_test")).size() > 0, "the URL is shown");
        SwingUtilities.invokeAndWait(info::dispose);

        SwingUtilities.invokeLater(() -> de.daldavik.core.app.config.ConfigDialog.getConfigAction()
            .actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, null)));
        Window config = waitForWindow(w -> w instanceof JDialog && !find(w, JList.class::isInstance).isEmpty());
        JList<?> pages = (JList<?>) find(config, JList.class::isInstance).get(0);
        // Walks the indices 0 to size-1 of the page model; orElse(null) makes assertNotNull fail
        // when no page is a ChangePasswdOptionPane.
        assertNotNull(Stream.iterate(0, i -> i + 1).limit(pages.getModel().getSize())
            .map(i -> pages.getModel().getElementAt(i)).filter(ChangePasswdOptionPane.class::isInstance).findFirst().orElse(null));
        SwingUtilities.invokeAndWait(() -> config.setVisible(false));
    }
}
