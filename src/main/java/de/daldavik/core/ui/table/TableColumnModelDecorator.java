/*
 * Wraps a TableColumnModel and hides single columns without removing them: a Column entry, keyed
 * by its TableColumn, marks a column hidden or shown, and a column with no entry counts as
 * visible. The index-based read methods walk the wrapped model on each call and skip hidden
 * columns, so their indices count visible columns only. Selection, margin and listener calls pass
 * straight through. Changes to entries are reported to ColumnListeners with the actions "set",
 * "remove" or "visible".
 */
package de.daldavik.core.ui.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnModelDecorator implements TableColumnModel {

	private Collection<ColumnListener> columnListener = null;

	private final TableColumnModel columnModel;

	/**
	 * Holds only columns that were given an entry; dropping an entry makes that column visible
	 * again.
	 */
	private final Hashtable<TableColumn, Column> columns = new Hashtable<>();

	private final Handler handler = new Handler();

	public TableColumnModelDecorator(TableColumnModel columnModel) {
		this.columnModel = columnModel;
	}

	public void setVisible(TableColumn tableColumn, boolean visible) {
		Column cp = columns.get(tableColumn);
		if (cp != null) {
			cp.setVisible(visible);
		} else {
			// An untracked column gets a new entry; setColumn then attaches the handler and
			// reports "set".
			cp = new Column(tableColumn);
			cp.setVisible(visible);
			setColumn(cp);
		}
	}

	public boolean isVisible(TableColumn tableColumn) {
		Column cp = columns.get(tableColumn);
		return (cp == null) ? true : cp.isVisible();
	}

	public TableColumn getColumn(int columnIndex, boolean modelIndex) {
		TableColumn tc;
		if (modelIndex) {
			tc = columnModel.getColumn(columnIndex);
		} else {
			tc = getColumn(columnIndex);
		}
		return tc;
	}

	public void setColumn(Column column) {
		columns.put(column.getTableColumn(), column);
		column.addPropertyChangeListener(handler);
		aktualisiereTable(column, "set");
	}

	public void removeColumn(int modelIndex) {
		// columns is keyed by TableColumn, so resolve the model column first
		Column col = (modelIndex >= 0 && modelIndex < columnModel.getColumnCount())
				? columns.get(columnModel.getColumn(modelIndex)) : null;
		// An out-of-range index or an untracked column leaves everything unchanged.
		if (col != null) {
			col.removePropertyChangeListener(handler);
			columns.remove(col.getTableColumn());
			aktualisiereTable(col, "remove");
		}
	}

	protected void aktualisiereTable(Column column, String action) {
		if (columnListener != null) {
			// Copying to an array lets a listener add or remove listeners while it is being
			// notified without disturbing this loop.
			ColumnListener[] ls = columnListener.toArray(new ColumnListener[columnListener.size()]);
			for (ColumnListener l : ls) {
				l.columnChanged(column, action);
			}
		}
	}

	/**
	 * Maps a visible position to its position in the wrapped model by identity. For example, with
	 * A, B and C where B is hidden, decorator index 1 finds C and returns 2. Returns -1 when the
	 * visible index is out of range.
	 */
	public int convertDecoratorIndexToModel(int decoratorIndex) {
		int modelIndex = -1;
		TableColumn tc = getColumn(decoratorIndex);
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn modelColumn = columnModel.getColumn(i);
			if (tc == modelColumn) {
				modelIndex = i;
				break;
			}
		}
		return modelIndex;
	}

	public int getModelColumnCount() {
		return columnModel.getColumnCount();
	}

	public void addColumnListener(ColumnListener l) {
		if (columnListener == null) {
			columnListener = new ArrayList<>(2);
		}
		// Duplicates are ignored, so a listener is notified once per change.
		if (!columnListener.contains(l)) {
			columnListener.add(l);
		}
	}

	public void removeColumnListener(ColumnListener l) {
		if (columnListener != null) {
			columnListener.remove(l);
		}
	}

	private class Handler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("visible".equals(evt.getPropertyName())) {
				// The handler is only registered on Column entries, so the event source is cast
				// back to the Column for the listeners.
				aktualisiereTable((Column) evt.getSource(), "visible");
			}
		}

	}

	interface ColumnListener {

		void columnChanged(Column column, String action);

	}

	@Override
	public void moveColumn(int columnIndex, int newIndex) {
		// Both indices are visible positions and are converted to wrapped-model positions, so a
		// dragged header moves the intended column past any hidden ones.
		columnModel.moveColumn(convertDecoratorIndexToModel(columnIndex), convertDecoratorIndexToModel(newIndex));
	}

	@Override
	public int getColumnCount() {
		int count = 0;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn modelColumn = columnModel.getColumn(i);
			Column col = columns.get(modelColumn);
			if ((col == null) || col.isVisible()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Enumeration<TableColumn> getColumns() {
		// Count and columns are read live on each call, not taken as a snapshot, so hiding a
		// column during iteration shifts what comes next.
		return new Enumeration<TableColumn>() {
			
			int idx = 0;
			
			@Override
			public boolean hasMoreElements() {
				return idx < getColumnCount();
			}

			@Override
			public TableColumn nextElement() {
				TableColumn tc = getColumn(idx);
				idx++;
				return tc;
			}
		};
	}

	@Override
	public TableColumn getColumn(int columnIndex) {
		// Returns null instead of throwing when columnIndex is not a visible position. For
		// example, with A, B and C where B is hidden, index 1 skips B and returns C.
		TableColumn tc = null;
		int idx = 0;
		for (int i = 0; i < this.columnModel.getColumnCount(); i++) {
			TableColumn modelColumn = this.columnModel.getColumn(i);
			Column col = this.columns.get(modelColumn);
			if ((col == null) || col.isVisible()) {
				if (idx == columnIndex) {
					tc = this.columnModel.getColumn(i);
					break;
				} else {
					idx++;
				}
			}
		}
		return tc;
	}

	@Override
	public int getColumnIndexAtX(int xPosition) {
		int index = -1;
		int width = 0;
		// Example with visible widths 50 and 80: x 49 gives 0, x 50 gives 1, and x 130 or more
		// gives -1, since the running width must exceed x.
		int visibleIndex = 0;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn modelColumn = columnModel.getColumn(i);
			Column col = columns.get(modelColumn);
			if ((col == null) || col.isVisible()) {
				TableColumn tc = columnModel.getColumn(i);
				width += tc.getWidth();
				if (width > xPosition) {
					index = visibleIndex;
					break;
				}
				visibleIndex++;
			}
		}
		return index;
	}

	@Override
	public int getTotalColumnWidth() {
		int width = 0;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn modelColumn = columnModel.getColumn(i);
			Column col = columns.get(modelColumn);
			// Hidden columns add nothing to the width.
			if ((col == null) || col.isVisible()) {
				TableColumn tc = columnModel.getColumn(i);
				width += tc.getWidth();
			}
		}
		return width;
	}

	@Override
	public void addColumn(TableColumn aColumn) {
		// A newly added column has no entry, so it appears visible.
		columnModel.addColumn(aColumn);
	}

	@Override
	public void removeColumn(TableColumn column) {
		// Records whether any column was visible, so the cleanup below runs only when this removal
		// hides the last one.
		boolean shown = getColumnCount() > 0;
		columnModel.removeColumn(column);
		if (shown && getColumnCount() == 0) {
			// Hidden columns go with the last shown one, so a full clear leaves nothing behind.
			for (int i = columnModel.getColumnCount() - 1; i >= 0; i--) {
				// Removing from the end keeps the indices still to be visited valid.
				columnModel.removeColumn(columnModel.getColumn(i));
			}
			// Iterates a copy because entries are removed from the map inside the loop.
			for (Column col : new ArrayList<>(columns.values())) {
				col.removePropertyChangeListener(handler);
				columns.remove(col.getTableColumn());
				aktualisiereTable(col, "remove");
			}
		}
	}

	@Override
	public void setColumnMargin(int newMargin) {
		columnModel.setColumnMargin(newMargin);
	}

	@Override
	public int getColumnIndex(Object columnIdentifier) {
		int modelIndex = columnModel.getColumnIndex(columnIdentifier);
		// The lookup fails for a hidden column. For a visible one, the result counts the visible
		// columns before it: C among A, B and C with B hidden gives 1.
		if (!isVisible(columnModel.getColumn(modelIndex))) {
			throw new IllegalArgumentException("Identifier not visible");
		}
		int index = 0;
		for (int i = 0; i < modelIndex; i++) {
			if (isVisible(columnModel.getColumn(i))) {
				index++;
			}
		}
		return index;
	}

	@Override
	public int getColumnMargin() {
		return columnModel.getColumnMargin();
	}

	@Override
	public void setColumnSelectionAllowed(boolean flag) {
		columnModel.setColumnSelectionAllowed(flag);
	}

	@Override
	public boolean getColumnSelectionAllowed() {
		return columnModel.getColumnSelectionAllowed();
	}

	@Override
	public int[] getSelectedColumns() {
		return columnModel.getSelectedColumns();
	}

	@Override
	public int getSelectedColumnCount() {
		return columnModel.getSelectedColumnCount();
	}

	@Override
	public void setSelectionModel(ListSelectionModel newModel) {
		columnModel.setSelectionModel(newModel);
	}

	@Override
	public ListSelectionModel getSelectionModel() {
		return columnModel.getSelectionModel();
	}

	@Override
	public void addColumnModelListener(TableColumnModelListener x) {
		columnModel.addColumnModelListener(x);
	}

	@Override
	public void removeColumnModelListener(TableColumnModelListener x) {
		columnModel.removeColumnModelListener(x);
	}

}
