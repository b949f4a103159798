/*
 * Extends JTable so its column model is wrapped in a TableColumnModelDecorator and its row sorter
 * in a TableRowSorterDecorator, which lets single columns and model rows be hidden without
 * removing them from their models. The setter overrides do the wrapping, so models that JTable
 * installs itself are wrapped too. A listener on the column decorator revalidates and repaints the
 * table on column changes.
 */
package de.daldavik.core.ui.table;

import de.daldavik.lang.ctrl.table.VetoableListSelectionModel;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class Table extends JTable {

	private static final long serialVersionUID = 6110275058446638486L;
	/**
	 * Has no initializer and is created lazily because JTable's constructor already calls
	 * setColumnModel before this class's field initializers run; an initializer would then replace
	 * the handler already registered.
	 */
	private Handler handler;

	public Table(TableModel dm) {
		super(dm);
		putClientProperty("JTable.autoStartsEdit", false);
		setSelectionModel(new VetoableListSelectionModel());
		// JTable creates a TableRowSorter here and passes it to setRowSorter, so the override
		// below wraps it.
		setAutoCreateRowSorter(true);
	}

	@Override
	public void setColumnModel(TableColumnModel columnModel) {
		if (columnModel instanceof TableColumnModelDecorator) {
			if (handler == null) {
				handler = new Handler();
			}
			// The handler moves from the old decorator to the new one, so only the installed model
			// triggers repaints.
			TableColumnModel oldColumnModel = getColumnModel();
			if (oldColumnModel instanceof TableColumnModelDecorator) {
				((TableColumnModelDecorator) oldColumnModel).removeColumnListener(handler);
			}
			super.setColumnModel(columnModel);
			((TableColumnModelDecorator) columnModel).addColumnListener(handler);
		} else {
			// Wrapping re-enters this method with a decorator, so the branch above registers the
			// handler.
			setColumnModel(new TableColumnModelDecorator(columnModel));
		}
	}

	@Override
	public void setRowSorter(RowSorter<? extends TableModel> sorter) {
		if (sorter instanceof TableRowSorterDecorator) {
			super.setRowSorter(sorter);
		} else {
			@SuppressWarnings("unchecked")
			TableRowSorter<TableModel> s = (TableRowSorter<TableModel>) sorter;
			super.setRowSorter(new TableRowSorterDecorator(s));
		}
	}

	public TableColumn getColumn(int columnIndex) {
		return getColumn(columnIndex, false);
	}

	/**
	 * With modelIndex true the index counts every column of the wrapped model, hidden ones
	 * included; otherwise it counts only visible columns.
	 */
	public TableColumn getColumn(int columnIndex, boolean modelIndex) {
		TableColumnModelDecorator tableModel = (TableColumnModelDecorator) getColumnModel();
		return tableModel.getColumn(columnIndex, modelIndex);
	}

	public void setVisible(TableColumn tableColumn, boolean visible) {
		TableColumnModelDecorator tableModel = (TableColumnModelDecorator) getColumnModel();
		tableModel.setVisible(tableColumn, visible);
	}

	public boolean isVisible(int columnIndex) {
		TableColumnModelDecorator tableModel = (TableColumnModelDecorator) getColumnModel();
		TableColumn tableColumn = getColumn(columnIndex, true);
		return tableModel.isVisible(tableColumn);
	}

	/**
	 * Includes filtered and hidden rows, because the sorter reports the model's size rather than
	 * the view's.
	 */
	public int getModelRowCount() {
		RowSorter<? extends TableModel> sorter = getRowSorter();
		return sorter != null ? sorter.getModelRowCount() : getRowCount();
	}

	/**
	 * Does nothing unless a TableRowSorterDecorator is installed, for example when there is no
	 * sorter.
	 */
	public void setVisible(int modelIndex, boolean visible) {
		RowSorter<? extends TableModel> sorter = getRowSorter();
		if (sorter instanceof TableRowSorterDecorator) {
			TableRowSorterDecorator rowSorter = (TableRowSorterDecorator) sorter;
			rowSorter.setVisible(modelIndex, visible);
		}
	}

	private class Handler implements TableColumnModelDecorator.ColumnListener {

		@Override
		public void columnChanged(Column column, String action) {
			Table.this.revalidate();
			Table.this.repaint();
		}

	}

}
