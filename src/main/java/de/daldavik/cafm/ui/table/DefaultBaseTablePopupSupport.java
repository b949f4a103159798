package de.daldavik.cafm.ui.table;

import de.daldavik.core.ui.popup.support.AbstractPopupSupport;

import java.awt.Point;
import java.util.stream.IntStream;

/**
 * By default, a popup menu is opened if and only if the mouse cursor is above any cell of the
 * base table.
 * 
 * <p>In this case, the data of the cursor cell and its row will be passed as an array.
 * If the row has changed since the last popup menu display, the row will be selected.</p>
 * 
 *
 * @see BaseTable#getPopupSupport()
 */
public class DefaultBaseTablePopupSupport extends AbstractPopupSupport {

	/**
	 * Constructor called by {@link BaseTable}. 
	 */
	public DefaultBaseTablePopupSupport(final BaseTable baseTable) {
		super(baseTable);
	}

	@Override
	public boolean canShowPopup(Point mouseEventPoint) {
		// rowAtPoint and columnAtPoint return -1 outside any cell, so the popup shows only over a
		// cell.
		return rowAtPoint(mouseEventPoint) >= 0 && columnAtPoint(mouseEventPoint) >= 0;
	}

	/**
	 * The data of the cursor cell and its row will be passed as an array.
	 */
	@Override
	public Object[] getPopupData(Point mouseEventPoint) {
		// Since the row is required both for row selection and for filling the array of values,
		// the data is requested directly from baseTable (see getValueAt(int, int)).
		final int row = ((BaseTable) getMouseEventComponent()).rowAtPoint(mouseEventPoint);
		// The row is selected before reading, so the popup acts on the row under the cursor.
		selectRow(row);
		// One value per view column, read through the table, which maps view indices to model
		// indices.
		return IntStream.range(0, getBaseTable().getColumnCount())
				.mapToObj(columnIndex -> getValueAt(row, columnIndex)).toArray();
	}
	
	/**
	 * Selects the row if and only if the row is different to the current one.
	 * <p>If a row is selected twice or more times (e.g. after a closed popup menu), a PropertyChangeEvent for
	 * the <code>JTable.selectedRows</code> will not be thrown since the model has not changed.
	 * 
	 * @param row A row index between 0 and <code>getRowCount() - 1</code>.
	 * @see ListSelectionModel#addSelectionInterval(int, int)
	 */
	protected void selectRow(final int row) {
		// getSelectedRow is -1 without a selection. In multiple-selection modes,
		// addSelectionInterval adds to the existing selection rather than replacing it.
		if(row != getBaseTable().getSelectedRow())
			getBaseTable().getSelectionModel().addSelectionInterval(row, row);
	}
	
	/**
	 * The identical method of <code>BaseTable</code>.
	 * @param row
	 * @param column
	 * @return The object of table cell by row and column. If row and column are indices and exists the object is not null.
	 * @see BaseTable#getValueAt(int, int)
	 */
	protected Object getValueAt(int row, int column) {
		// Negative indices give null instead of reaching the table.
		return (row >= 0 && column >= 0) ?
				((BaseTable) getMouseEventComponent()).getValueAt(row, column) :
				null;
	}
	
	/**
	 * @param mouseEventPoint Point(mouseX, mouseY)
	 * @return <code>getBaseTable().columnAtPoint(mouseEventPoint)</code>
	 */
	protected int columnAtPoint(final Point mouseEventPoint) {
		return getBaseTable().columnAtPoint(mouseEventPoint);
	}
	
	/**
	 * 
	 * @param mouseEventPoint Point(mouseX, mouseY)
	 * @return <code>getBaseTable().rowAtPoint(mouseEventPoint)</code>
	 */
	protected int rowAtPoint(final Point mouseEventPoint) {
		return getBaseTable().rowAtPoint(mouseEventPoint);
	}
	
	protected BaseTable getBaseTable() {
		return (BaseTable) getMouseEventComponent();
	}
}
