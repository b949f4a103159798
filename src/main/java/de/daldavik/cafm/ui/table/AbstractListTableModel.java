package de.daldavik.cafm.ui.table;

import de.daldavik.core.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.swing.table.AbstractTableModel;

/**
 * A <code>TableModel</code> implemented by the user.
 * 
 * <p>The data can be represented by any class. For every class, a different implementation of the abstract
 * methods <code>getValue(T t, int columnIndex)</code> and <code>setValue(T t, int columnIndex, Object value)</code>
 * is required. For the handling of the columns identifier a <code>AbstractListModel</code> implements the
 * <code>TableModel</code> interface. For the support of multiple data views a <code>AbstractListModel</code>
 * implements the <code>Iterable</code> interface.</p>
 * 
 * <pre>public class MyTableModel extends AbstractListTableModel&lt;MyDataObject&gt; {
 * 
 *     public MyTableModel() {
 *         setColumnIdentifiers("ID", "CODE", "NAME");
 *     }
 *     
 *     public Class getColumnClass(int columnIndex) {
 *         switch (columnIndex) {
 *             case 0: return Integer.class;
 *             case 1: return Character.class;
 *             case 2: return String.class;
 *             default: return Object.class;
 *         }
 *     }
 *     
 *     public Object getValue(MyDataObject t, int columnIndex) {
 *        switch (columnIndex) {
 *            case 0: return t.getIdentifier();
 *            case 1: return t.getCode();
 *            case 2: return t.getName();
 *            default: return null;
 *        }
 *     }
 *     
 *     public void setValue(MyDataObject t, int columnIndex, Object value) {
 *         switch (columnIndex) {
 *             case 0: t.setIdentifier((Integer) value);
 *             case 1: t.setCode((Character) value);
 *             case 2: t.setName((String) value);
 *         }
 *     }
 * }</pre>
 *
 */
public abstract class AbstractListTableModel<T> extends AbstractTableModel implements Iterable<T> {

	private static final long serialVersionUID = -8277105960268073871L;
	/**
	 * Mutators lock on this list and fire their table events while holding the lock, so listeners
	 * run inside it.
	 */
	private final ArrayList<T> delegate = new ArrayList<>(2);
	private String[] columnIdentifiers;
	/**
	 * Model column indices of the visible columns, kept in ascending order. Null until
	 * setColumnIdentifiers is first called.
	 */
	private int[] currentColumns;
	
	public AbstractListTableModel() {
		
	}
	
	/**
	 * Fires a data-changed event before any listener can be registered.
	 */
	public AbstractListTableModel(final List<T> list) {
		setList(list);
	}
	
	/**
	 * Returns an <code>ArrayList</code> with elements of type <code>T</code>.
	 * @return An <code>ArrayList</code> with elements of type <code>T</code>.
	 */
	protected List<T> getDelegate() {
		// The live list: changes made through it bypass the lock and fire no table events.
		return delegate;
	}
	
	/**
	 * Replaces all current elements with specified elements.<br/>
	 * <code>delegate.clear();</code><br/>
	 * <code>if(list != null)</code> <code>delegate.addAll(list);</code><br/>
	 * <code>fireTableDataChanged();</code>
	 * @param list A <code>List</code> with new elements of type <code>T</code> (optional).
	 */
	public void setList(final List<T> list) {
		synchronized(delegate) {
			delegate.clear();
			// A null list leaves the model empty.
			Optional.ofNullable(list).ifPresent(delegate::addAll);
			fireTableDataChanged();
		}
	}

	/**
	 * Returns an array of all column identifiers.
	 * @return An array of all column identifiers.
	 */
	public String[] getColumnIdentifiers() {
		return columnIdentifiers;
	}
	
	/**
	 * Replaces all current column names with the specified names and fires method <code>fireTableStructureChanged()</code>
	 * of class <code>AbstractTableModel</code>. If <code>identifiers</code> is null or empty then no data view is displayed.
	 * @param identifiers An array of column names (optional).
	 */
	public void setColumnIdentifiers(final String... identifiers) {
		columnIdentifiers = Optional.ofNullable(identifiers).orElseGet(() -> new String[0]);
		// Every column becomes visible again, in model order. For example, three identifiers give
		// {0, 1, 2}.
		currentColumns = IntStream.range(0, columnIdentifiers.length).toArray();
		fireTableStructureChanged();
	}
	
	/**
	 * Returns true if the column with the specified identifier is currently visible in the data view.
	 * @param columnIndex A column identifier.
	 * @return <code>ArrayUtil.contains(getCurrentColumns(), columnIndex)</code>
	 * @see ArrayUtil
	 */
	public boolean isVisible(int columnIndex) {
		return ArrayUtil.contains(getCurrentColumns(), columnIndex);
	}
	
	/**
	 * If visible is <code>true</code> then the column with the specified identifier is displayed in the data view;
	 * otherwise it is not displayed (invisible).<br/>
	 * 
	 * Note: The changing between visible an invisible data views does not affect the stored data.
	 * 
	 * @param columnIndex A column index.
	 * @param visible If <code>true</code> then the specified column index is displayed.
	 */
	public void setVisible(int columnIndex, boolean visible) {
		// An index at or beyond the identifier count throws.
		if(columnIndex >= columnIdentifiers.length) { throw new ArrayIndexOutOfBoundsException(); }
		if(visible) {
			if(!isVisible(columnIndex)) {
				final int[] cc = new int[getCurrentColumns().length + 1];
				System.arraycopy(getCurrentColumns(), 0, cc, 0, getCurrentColumns().length);
				cc[cc.length - 1] = columnIndex;
				// Sorting keeps the view in model order. For example, showing 1 again in {0, 2}
				// gives {0, 1, 2}.
				Arrays.sort(cc);
				currentColumns = cc;
				fireTableStructureChanged();
			}
		} else {
			if(isVisible(columnIndex)) {
				final int[] cc = new int[getCurrentColumns().length - 1];
				// c turns 1 at the removed entry, shifting every later entry one slot left. For
				// example, hiding 1 in {0, 1, 2} gives {0, 2}.
				int c = 0;
				for(int i = 0; i < getCurrentColumns().length; i++) {
					if(getCurrentColumns()[i] != columnIndex) {
						cc[i - c] = getCurrentColumns()[i];
					} else {
						c = 1;
					}
				}
				currentColumns = cc;
				fireTableStructureChanged();
			}
		}
	}

	/**
	 * Returns an <code>Iterator</code> over the elements of this list in proper sequence.
	 */
	@Override
	public Iterator<T> iterator() {
		// Iterates over a copy, so the model can change during iteration without a
		// ConcurrentModificationException.
		return new ArrayList<>(delegate).iterator();
	}	

	/**
	 * Returns an unmodifiable list of the elements.<br/>
	 * <code>Collections.unmodifiableList(delegate);</code>
	 * @return An unmodifiable <code>List</code> with elements of type <code>T</code>.
	 */
	public List<T> unmodifiableList() {
		// A read-only view backed by the list, so it reflects later changes.
		return Collections.unmodifiableList(delegate);
	}

	/**
	 * This method returns the current size of this <code>AbstractListModel</code>.
	 */
	@Override
	public int getRowCount() {
		return delegate.size();
	}

	/**
	 * This method returns the number of currently visible columns in the data view.
	 */
	@Override
	public int getColumnCount() {
		// Zero columns until identifiers are set.
		return Optional.ofNullable(getCurrentColumns()).map(cc -> cc.length).orElse(0);
	}

	/**
	 * Returns the column identifiers <code>columnIdentifiers[getCurrentColumns()[columnIndex]]</code> (index of the data view).
	 */
	@Override
	public String getColumnName(int columnIndex) {
		// Out-of-range indices fall back to the AbstractTableModel spreadsheet names "A", "B" and
		// so on.
		return Optional.ofNullable(columnIdentifiers).
				filter(ci -> columnIndex >= 0 && columnIndex < getColumnCount())
				.map(ci -> ci[getCurrentColumns()[columnIndex]])
				.orElseGet(() -> super.getColumnName(columnIndex));
	}

	/**
	 * Returns <code>getValue(get(rowIndex), getCurrentColumns()[columnIndex])</code>
	 * or <code>null</code> (see {@link #getValue(T, int) getValue}).
	 * If a column has been hided then its original column index is proper.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// View columns map through currentColumns. For example, with {0, 2} visible, view column 1
		// reads model column 2. An out-of-range row passes null to getValue.
		return ((columnIndex >= 0 && columnIndex < getColumnCount())) ?
				getValue(get(rowIndex), getCurrentColumns()[columnIndex])  :
				null;
	}

	/**
	 * Calls <code>setValue(get(rowIndex), getCurrentColumns()[columnIndex], aValue)</code> in order to
	 * set the data for the cell in the <code>columnIndex</code>-th column and the
	 * <code>rowIndex</code>-th row (see {@link #setValue(T, int, Object) setValue}).
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if((columnIndex >= 0 && columnIndex < getColumnCount())) {
			setValue(get(rowIndex), getCurrentColumns()[columnIndex], aValue);
			// The event carries the view column index, not the model index.
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	/**
	 * Returns current position of the specified item.
	 * @param t An item of type <code>T</code>.
	 * @return Current position of specified item.<br/>
	 * <code>delegate.indexOf(t);</code>
	 */
	public int indexOf(final T t) {
		// Uses equals, so the first equal element determines the position.
		return delegate.indexOf(t);
	}
	
	/**
	 * Returns the element at the specified position in this list.
	 * @param rowIndex A position in this list.
	 * @return If <code>rowIndex</code> is between 0 and the current size
	 * then the element at the specified position in this list. Null otherwise.
	 */
	public T get(int rowIndex) {
		synchronized(delegate) {
			return (rowIndex >= 0 && rowIndex < delegate.size()) ?
				delegate.get(rowIndex)  :
				null;
		}
	}

	/**
	 * Appends the specified element to the end of this list.
	 * @param t An element of type <code>T</code>.
	 * @see java.util.Collection
	 */
	public void add(final T t) {
		synchronized(delegate) {
			delegate.add(t);
			// After the add, the new row's index is size - 1.
			fireTableRowsInserted(delegate.size() - 1, delegate.size() - 1);
		}
	}

	/**
	 * Removes the specified element from this list if it is present.
	 * @param t The element to be removed from this collection, if present.
	 */
	public void removeValue(final T t) {
		// remove(Object) drops the first equal element, which is the same one indexOf found.
		int rowIndex = indexOf(t);
		if(rowIndex >= 0) {
			synchronized(delegate) {
				delegate.remove(t);
				fireTableRowsDeleted(rowIndex, rowIndex);
			}
		}
	}

	/**
	 * Removes the element at the specified position in this list (optional operation).
	 * Shifts any subsequent elements to the left (subtracts one from their indices).
	 * @param rowIndex A position in this list.
	 * @return If 0 <= rowIndex < rowCount then the element previously at the specified position rowIndex.
	 * @see java.util.Collection
	 */
	public T removeIndex(int rowIndex) {
		synchronized(delegate) {
			if(rowIndex >= 0 && rowIndex < delegate.size()) {
				// Removal by position, so equal elements elsewhere stay in place.
				T t = delegate.remove(rowIndex);
				fireTableRowsDeleted(rowIndex, rowIndex);
				return t;
			} else {
				return null;
			}
		}
	}

	/**
	 * Removes all of the elements from this list (optional operation).
	 * @see java.util.Collection
	 */
	public void clear() {
		synchronized(delegate) {
			delegate.clear();
			fireTableDataChanged();
		}
	}
	
	/**
	 * Returns a data view of the specified data object (<code>Integer</code>, <code>String</code>, ...).
	 * @param t The data object of type <code>T</code>.
	 * @param columnIndex A column index.
	 * @return The corresponding object of the class of column index. Otherwise, null.
	 */
	public abstract Object getValue(T t, int columnIndex);
	
	/**
	 * Sets a data view (<code>Integer</code>, <code>String</code>, ...) of the data object.
	 * @param t The data object of type <code>T</code>.
	 * @param columnIndex A column index.
	 * @param value An object of the class of column index.
	 */
	public abstract void setValue(T t, int columnIndex, Object value);

	/**
	 * Returns the current view of the data.
	 * @return The current view of the data.
	 */
	protected int[] getCurrentColumns() {
		return currentColumns;
	}
}
