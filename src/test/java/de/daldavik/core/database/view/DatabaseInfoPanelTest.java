/*
 * Opens a connection to the test database, builds a DatabaseInfoPanel on the Swing event thread
 * and collects the text of each child label. It then checks that the product name, driver class,
 * user, driver version prefix and URL are among them, and disconnects in the finally block whether
 * or not the checks pass.
 */
package de.daldavik.core.database.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.TestDatabase;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DatabaseInfoPanelTest {

    @Test
    void showsTheDetailsOfTheConnectedDatabase() throws Exception {
        Database db = new Database(TestDatabase.info());
        try {
            List<String> texts = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Component c : new DatabaseInfoPanel(db).getComponents()) {
                    // Every direct child is cast to JLabel, so a child of any other kind makes the
                    // test fail with a ClassCastException.
                    texts.add(((JLabel) c).getText());
                }
            });
            assertTrue(texts.contains("MariaDB"), texts.toString());
            assertTrue(texts.contains("org.mariadb.jdbc.Driver"), texts.toString());
            assertTrue(texts.contains("cafm"), texts.toString());
            assertTrue(texts.stream().anyMatch(t -> t != null && t.startsWith("MariaDB Connector/J ")), texts.toString());
            assertTrue(texts.stream().anyMatch(t -> t != null && t.startsWith("jdbc:mariadb://") && t.contains("cafm_test")),
                    texts.toString());
        } finally {
            db.disconnect();
        }
    }
}
