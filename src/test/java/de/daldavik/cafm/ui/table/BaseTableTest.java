/*
 * Puts a two-row BaseTable in a packed frame on the Swing event thread and checks two behaviours:
 * a cell starts editing only on a double click, and the popup support works on the row under a
 * given point, selecting it and returning its cell values. The frame is disposed even when an
 * assertion fails.
 */
package de.daldavik.cafm.ui.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class BaseTableTest {

    @Test
    void editingNeedsADoubleClickAndThePopupGetsTheRowUnderTheMouse() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                BaseTable table = new BaseTable(new DefaultTableModel(
                        new Object[][] { { "Büro", 12 }, { "Lager", 55 } }, new Object[] { "Raum", "Fläche" }));
                frame.add(table);
                frame.pack();
                // A point two pixels inside the first cell of the second row ("Lager") is clearly
                // within that cell.
                Rectangle cell = table.getCellRect(1, 0, true);
                Point point = new Point(cell.x + 2, cell.y + 2);

                // A single click is refused, so no editor opens.
                assertFalse(table.editCellAt(1, 0, click(table, point, 1)));
                // With a click count of two the same cell starts editing.
                assertTrue(table.editCellAt(1, 0, click(table, point, 2)));
                // The open editor is cancelled so that it does not change the model or the popup
                // checks below.
                table.getCellEditor().cancelCellEditing();

                assertTrue(table.getPopupSupport().canShowPopup(point));
                assertArrayEquals(new Object[] { "Lager", 55 }, table.getPopupSupport().getPopupData(point));
                // Asking for the popup data also selected the row under the point.
                assertEquals(1, table.getSelectedRow());
            } finally {
                frame.dispose();
            }
        });
    }

    /**
     * A left-button press with the button mask set; only the click count differs between the
     * single and double click.
     */
    private static MouseEvent click(BaseTable table, Point point, int clickCount) {
        return new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, point.x, point.y,
                clickCount, false, MouseEvent.BUTTON1);
    }
}
