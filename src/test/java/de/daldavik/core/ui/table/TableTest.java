/*
 * Tests Table's hiding of columns and rows over a 3 by 3 DefaultTableModel, where hidden entries
 * drop out of the view counts and indices. It also tests the vetoable selection model, through
 * which a listener can reject a selection change and keep the old one.
 */
package de.daldavik.core.ui.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daldavik.lang.ctrl.table.VetoableListSelectionModel;

import java.beans.PropertyVetoException;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TableTest {

    /**
     * Cells are named by column letter and row number, so a1 is row 0, column 0, which makes index
     * shifts easy to read.
     */
    private static Table createTable() {
        DefaultTableModel model = new DefaultTableModel(
                new Object[][] { { "a1", "b1", "c1" }, { "a2", "b2", "c2" }, { "a3", "b3", "c3" } },
                new Object[] { "A", "B", "C" });
        return new Table(model);
    }

    @Test
    void columnAndRowAreHiddenAndShownAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Table table = createTable();

            table.setVisible(table.getColumn(1), false);
            // Column B and row 1 are now hidden, so the view skips both: view cell (1, 1) is model
            // row 2, column 2, which holds c3.
            table.setVisible(1, false);
            assertEquals(2, table.getColumnCount());
            assertEquals("C", table.getColumnName(1));
            assertEquals(2, table.getRowCount());
            assertEquals("c3", table.getValueAt(1, 1));

            // Index 1 with true here brings back the hidden column B, as the restored value b2 at
            // (1, 1) shows.
            table.setVisible(table.getColumn(1, true), true);
            table.setVisible(1, true);
            assertEquals(3, table.getColumnCount());
            assertEquals(3, table.getRowCount());
            assertEquals("b2", table.getValueAt(1, 1));
        });
    }

    @Test
    void hiddenColumnLeavesLookupAndNewStructureRight() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Table table = createTable();
            table.setVisible(table.getColumn(0), false);
            // Lookup by identifier still finds C after column A is hidden.
            assertEquals("C", table.getColumn("C").getHeaderValue());
            ((DefaultTableModel) table.getModel()).setColumnIdentifiers(new Object[] { "X", "Y", "Z" });
            // After the new identifiers, the decorator still counts all three model columns,
            // hidden ones included.
            assertEquals(3, ((TableColumnModelDecorator) table.getColumnModel()).getModelColumnCount());
        });
    }

    @Test
    void vetoedSelectionChangeKeepsTheOldSelection() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Table table = createTable();
            table.changeSelection(0, 0, false, false);
            VetoableListSelectionModel sm = (VetoableListSelectionModel) table.getSelectionModel();
            sm.addVetoableChangeListener(evt -> {
                // Vetoes any change whose new selection contains row index 2, the third row.
                if (Arrays.stream((int[]) evt.getNewValue()).anyMatch(i -> i == 2)) {
                    throw new PropertyVetoException("Zeile 3 ist gesperrt", evt);
                }
            });

            // This change is vetoed, so row 0 stays selected.
            table.changeSelection(2, 0, false, false);
            assertArrayEquals(new int[] { 0 }, table.getSelectedRows());
            // With toggle set, row 1 is added to row 0. The new selection lacks index 2, so it
            // passes.
            table.changeSelection(1, 0, false, true);
            assertArrayEquals(new int[] { 0, 1 }, table.getSelectedRows());
        });
    }
}
