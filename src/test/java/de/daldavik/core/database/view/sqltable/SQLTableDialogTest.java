/*
 * Drives the SQL table dialog end to end against a temporary table in the test database. It shows
 * the dialog through SQLTableHolder, fetches a query, sorts by clicking the column header, fetches
 * a second query and steps back and forth through the query history. All Swing work runs inside
 * invokeAndWait, so each assertion sees the dialog's state after the preceding click, and the
 * database is disconnected in the finally block.
 */
package de.daldavik.core.database.view.sqltable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.TestDatabase;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class SQLTableDialogTest {

    private static final String ROOMS = "SELECT nr, name FROM rooms";
    private static final String NAMES = "SELECT name FROM rooms WHERE nr > 1";

    @Test
    void fetchFillsTheTableTheHeaderSortsAndTheHistorySteps() throws Exception {
        Database db = new Database(TestDatabase.info());
        try (Statement s = db.createStatement()) {
            // MariaDB keeps a temporary table only for the session that created it and drops it
            // with that session, so nothing needs removing after the test.
            s.execute("CREATE TEMPORARY TABLE rooms (nr INT, name VARCHAR(20))");
            // Rows go in as 3, 1, 2 so that the unsorted fetch and the two sorted orders below can
            // all be told apart.
            s.execute("INSERT INTO rooms VALUES (3, 'Archiv'), (1, 'Büro'), (2, 'Küche')");
        }
        SQLTableHolder holder = new SQLTableHolder(db);
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    holder.setVisible(true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // The dialog is fetched through getInstance only after the holder is shown; the
                // next line checks that showing the holder made it visible.
                SQLTableDialog dialog = SQLTableDialog.getInstance();
                assertTrue(dialog.isVisible());
                JTextArea query = find(dialog, JTextArea.class).get(0);
                JTable table = find(dialog, JTable.class).get(0);
                JButton left = button(dialog, "<");
                JButton right = button(dialog, ">");
                JButton fetch = button(dialog, "fetch");

                query.setText("");
                // An empty query leaves the fetch button disabled.
                assertFalse(fetch.isEnabled());
                query.setText(ROOMS);
                fetch.doClick();
                assertEquals(3, table.getRowCount());
                // The test expects the unsorted rows in the order they were inserted.
                assertEquals(List.of(3, 1, 2), column(table, 0));

                // The first header click sorts ascending and keeps each name with its number (1
                // Büro, 2 Küche, 3 Archiv); the second click on the same header reverses the order
                // to 3, 2, 1.
                clickHeader(table, 0);
                assertEquals(List.of(1, 2, 3), column(table, 0));
                assertEquals(List.of("Büro", "Küche", "Archiv"), column(table, 1));
                clickHeader(table, 0);
                assertEquals(List.of(3, 2, 1), column(table, 0));

                query.setText(NAMES);
                fetch.doClick();
                // The second query has one column and matches only nr 2 and 3, so the table is
                // rebuilt with a new shape.
                assertEquals(1, table.getColumnCount());
                assertEquals(2, table.getRowCount());
                // With two queries in the history, back is enabled; stepping back to the first
                // entry disables back, and stepping forward to the last entry disables forward.
                assertTrue(left.isEnabled());
                left.doClick();
                assertEquals(ROOMS, query.getText());
                assertFalse(left.isEnabled());
                right.doClick();
                assertEquals(NAMES, query.getText());
                assertFalse(right.isEnabled());
            });
            // hiding closes the table's statement but not the database's connection
            SwingUtilities.invokeAndWait(() -> {
                try {
                    holder.setVisible(false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(db.isConnected());
        } finally {
            db.disconnect();
        }
    }

    /**
     * Clicks two pixels inside the header cell of the given column with a click count of 1, so the
     * header receives an ordinary single click.
     */
    private static void clickHeader(JTable table, int column) {
        JTableHeader header = table.getTableHeader();
        int x = header.getHeaderRect(column).x + 2;
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 2, 1, false));
    }

    /**
     * Reads one column top to bottom in the order the table currently shows its rows.
     */
    private static List<Object> column(JTable table, int column) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    /**
     * Returns the first button whose text matches exactly, and throws NoSuchElementException if
     * there is none.
     */
    private static JButton button(Container c, String text) {
        return find(c, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }
}
