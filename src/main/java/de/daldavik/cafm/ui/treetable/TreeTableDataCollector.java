package de.daldavik.cafm.ui.treetable;

/**
 * Supplies sort keys that can differ from the displayed values. NodeComparator passes the node
 * value and the model column.
 */
public interface TreeTableDataCollector<T> {
	/**
	 * Returns data of a column from a given <code>value</code>.
	 * When a collector is present, sorting uses getData(Object, int)
	 * instead of getValue(Object, int) of the TreeTableModelAdapter.
	 * 
	 * @param value node from the TreeModel
	 * @param column index of the column
	 * @return data of the column for the given node
	 */
	T getData(Object value, int column);
	
}
