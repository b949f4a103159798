package de.daldavik.core.database.view.sqltable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on the table
 * header sorts by the clicked column, ascending; a second click on the same column sorts it
 * descending.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = -1766224366599549211L;

    private TableModel model;
    /**
     * View row to model row; rebuilt whenever the wrapped model changes.
     */
    private int[] indexes = new int[0];
    private int sortColumn = -1;
    private boolean ascending = true;

    public TableSorter() {
        super();
    }

    /**
     * Wraps the given model; the rows are shown unsorted until a header is clicked.
     */
    public void setModel(TableModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        if (model != null) {
            model.addTableModelListener(this);
        }
        sortColumn = -1;
        ascending = true;
        reallocateIndexes();
        fireTableStructureChanged();
    }

    private void reallocateIndexes() {
        int rowCount = model == null ? 0 : model.getRowCount();
        indexes = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            indexes[row] = row;
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Any change of the wrapped model may change the number and order of rows.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            sortColumn = -1;
            ascending = true;
        }
        reallocateIndexes();
        if (sortColumn >= 0) {
            sort();
        }
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    /**
     * Sorts the rows by the given column.
     *
     * @param column column of the wrapped model
     * @param ascending true for ascending order
     */
    private void sortByColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        reallocateIndexes();
        sort();
        fireTableDataChanged();
    }

    private void sort() {
        Comparator<Integer> comparator = (row1, row2) -> compare(model.getValueAt(row1, sortColumn),
                model.getValueAt(row2, sortColumn));
        if (!ascending) {
            comparator = comparator.reversed();
        }
        // A stable sort keeps rows with equal values in the order of the wrapped model.
        indexes = Arrays.stream(indexes).boxed().sorted(comparator).mapToInt(Integer::intValue).toArray();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object o1, Object o2) {
        // Empty cells come first.
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable) o1).compareTo(o2);
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        return o1.toString().compareTo(o2.toString());
    }

    /**
     * Makes a click on the header of the given table sort by the clicked column.
     */
    public void addMouseListenerToHeaderInTable(JTable table) {
        table.setColumnSelectionAllowed(false);
        JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewColumn < 0) {
                    return;
                }
                int column = table.convertColumnIndexToModel(viewColumn);
                if (column >= 0 && column < getColumnCount()) {
                    sortByColumn(column, column != sortColumn || !ascending);
                }
            }
        });
    }

    @Override
    public int getRowCount() {
        return indexes.length;
    }

    @Override
    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexes[row], column);
    }
}
