/*
 * Extends TableRowSorter but forwards almost every call to a wrapped TableRowSorter, adding the
 * ability to hide single model rows. Row entries, keyed by model row index, mark rows hidden or
 * shown, and rows with no entry count as visible. Row filters set through this class are combined
 * by AND with an internal visibility filter. Adding, removing or toggling an entry re-sorts the
 * delegate so the filter is applied again.
 */
package de.daldavik.core.ui.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.RowFilter;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

public class TableRowSorterDecorator extends TableRowSorter<TableModel> {

	/**
	 * Does the actual sorting, filtering and index conversion; listeners added through this class
	 * are registered on it.
	 */
	private final TableRowSorter<TableModel> delegate;
	private final Map<Integer, Row> rows = new HashMap<>();
	private final Handler handler = new Handler();
	private final VisibleRowFilter rowFilter = new VisibleRowFilter();

	public TableRowSorterDecorator(TableRowSorter<TableModel> rowSorter) {
		this.delegate = rowSorter;
		// Re-applies the wrapped sorter's existing filter through the override below, so it is
		// kept alongside the visibility filter.
		setRowFilter(rowSorter.getRowFilter());
	}

	public boolean isVisible(int modelIndex) {
		Row row = getRow(modelIndex);
		return row != null ? row.isVisible() : true;
	}

	public void setVisible(int modelIndex, boolean visible) {
		Row row = getRow(modelIndex);
		if (row != null) {
			row.setVisible(visible);
		} else {
			// setRow runs before setVisible so the handler is already attached and a visibility
			// change triggers a re-sort.
			row = new Row(modelIndex);
			setRow(row);
			row.setVisible(visible);
		}
	}

	public void setRow(Row row) {
		row.addPropertyChangeListener(handler);
		rows.put(row.getModelIndex(), row);
		// Re-sorting makes the delegate run the visibility filter over all rows again.
		sort();
	}

	public Row getRow(int modelIndex) {
		return rows.get(modelIndex);
	}

	public void removeRow(int modelIndex) {
		Row row = getRow(modelIndex);
		if (row != null) {
			row.removePropertyChangeListener(handler);
			// Dropping the entry makes the row visible again.
			rows.remove(modelIndex);
			sort();
		}
	}

	@Override
	public void setRowFilter(RowFilter<? super TableModel, ? super Integer> filter) {
		List<RowFilter<? super TableModel, ? super Integer>> filterList = new ArrayList<>(2);
		filterList.add(rowFilter);
		if (filter != null) {
			filterList.add(filter);
		}
		// With no caller filter, the AND holds only the visibility filter. getRowFilter returns
		// this combined filter, not the one passed in.
		delegate.setRowFilter(RowFilter.andFilter(filterList));
	}

	private class Handler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("visible".equals(evt.getPropertyName())) {
				sort();
			}
		}

	}

	private class VisibleRowFilter extends RowFilter<TableModel, Integer> {

		@Override
		public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
			// The identifier is the model row index, the same key used in the rows map, so hidden
			// rows are left out of the view.
			return isVisible(entry.getIdentifier());
		}

	}

	@Override
	public void setModel(TableModel model) {
		// TableRowSorter's constructor calls setModel before delegate is assigned, so that first
		// call is skipped; later calls go to the delegate.
		if (delegate != null) {
			delegate.setModel(model);
		}
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashing follow the delegate, so the decorator equals any TableRowSorter
		// that the delegate equals.
		if (obj instanceof TableRowSorter<?>) {
			return delegate.equals(obj);
		}
		return false;
	}

	@Override
	public void setStringConverter(TableStringConverter stringConverter) {
		delegate.setStringConverter(stringConverter);
	}

	@Override
	public TableStringConverter getStringConverter() {
		return delegate.getStringConverter();
	}

	@Override
	public Comparator<?> getComparator(int column) {
		return delegate.getComparator(column);
	}

	@Override
	public void setSortable(int column, boolean sortable) {
		delegate.setSortable(column, sortable);
	}

	@Override
	public boolean isSortable(int column) {
		return delegate.isSortable(column);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public void setSortKeys(List<? extends SortKey> sortKeys) {
		delegate.setSortKeys(sortKeys);
	}

	@Override
	public List<? extends SortKey> getSortKeys() {
		return delegate.getSortKeys();
	}

	@Override
	public void setMaxSortKeys(int max) {
		delegate.setMaxSortKeys(max);
	}

	@Override
	public void addRowSorterListener(RowSorterListener l) {
		delegate.addRowSorterListener(l);
	}

	@Override
	public void removeRowSorterListener(RowSorterListener l) {
		delegate.removeRowSorterListener(l);
	}

	@Override
	public int getMaxSortKeys() {
		return delegate.getMaxSortKeys();
	}

	@Override
	public void setSortsOnUpdates(boolean sortsOnUpdates) {
		delegate.setSortsOnUpdates(sortsOnUpdates);
	}

	@Override
	public boolean getSortsOnUpdates() {
		return delegate.getSortsOnUpdates();
	}

	@Override
	public RowFilter<? super TableModel, ? super Integer> getRowFilter() {
		return delegate.getRowFilter();
	}

	@Override
	public void toggleSortOrder(int column) {
		delegate.toggleSortOrder(column);
	}

	@Override
	public int convertRowIndexToView(int index) {
		return delegate.convertRowIndexToView(index);
	}

	@Override
	public int convertRowIndexToModel(int index) {
		return delegate.convertRowIndexToModel(index);
	}

	@Override
	public void sort() {
		delegate.sort();
	}

	@Override
	public void setComparator(int column, Comparator<?> comparator) {
		delegate.setComparator(column, comparator);
	}

	@Override
	public int getViewRowCount() {
		return delegate.getViewRowCount();
	}

	@Override
	public int getModelRowCount() {
		return delegate.getModelRowCount();
	}

	@Override
	public void modelStructureChanged() {
		delegate.modelStructureChanged();
	}

	@Override
	public void allRowsChanged() {
		delegate.allRowsChanged();
	}

	@Override
	public void rowsInserted(int firstRow, int endRow) {
		delegate.rowsInserted(firstRow, endRow);
	}

	@Override
	public void rowsDeleted(int firstRow, int endRow) {
		delegate.rowsDeleted(firstRow, endRow);
	}

	@Override
	public void rowsUpdated(int firstRow, int endRow) {
		delegate.rowsUpdated(firstRow, endRow);
	}

	@Override
	public void rowsUpdated(int firstRow, int endRow, int column) {
		delegate.rowsUpdated(firstRow, endRow, column);
	}

}
