/*
 * Keeps a private copy of a list as the data of a combo box, with a selection that is only ever
 * null or an element found in that list. setList copies the given elements, selects the one at the
 * requested index (or null when the index is past the end) and announces a whole-content change.
 * addElement and insertElementAt create the backing list on first use. Removing the selected
 * element moves the selection to whichever element now sits at its old position, or clears it.
 */
package de.daldavik.lang.ctrl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * An implementation of {@link MutableComboBoxModel} based on a list.
 * 
 * @param <T>
 *            The type of the elements contained.
 *
 */
public class ComboBoxListModel<T> extends AbstractListModel<T> implements MutableComboBoxModel<T> {

	private static final long serialVersionUID = 6720744457023565428L;

	/**
	 * Null means no data: getSize then returns 0 and getElementAt returns null.
	 */
	private List<T> dataList = null;
	private T selectedItem = null;

	public ComboBoxListModel() {
		this(null);
	}

	public ComboBoxListModel(List<T> dataList) {
		setList(dataList);
	}

	public void setList(List<T> dataList) {
		setList(dataList, 0);
	}

	/**
	 * The elements are copied, so later changes to the caller's list are not seen here. A negative
	 * selectedIndex keeps the current selection. For example, setList([a, b], 5) selects null
	 * because size 2 is not greater than 5.
	 */
	public void setList(List<T> dataList, int selectedIndex) {
		this.dataList = null;
		if (dataList != null) {
			this.dataList = new ArrayList<>();
			for (T t : dataList) {
				this.dataList.add(t);
			}
		}
		if (selectedIndex >= 0)
			setSelectedItem(getSize() > selectedIndex ? getElementAt(selectedIndex) : null);
		// The range -1, -1 tells listeners that the whole content changed.
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public T getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// The selection changes only if the item differs by equals and is either null or contained
		// in the list. Items not in the list are ignored, and an unchanged selection fires no
		// event.
		if (((selectedItem != null && !selectedItem.equals(anItem)) || (selectedItem == null && anItem != null))
				&& (anItem == null || (dataList != null && dataList.contains(anItem)))) {
			selectedItem = (T) anItem;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public T getElementAt(int index) {
		return dataList != null ? dataList.get(index) : null;
	}

	@Override
	public int getSize() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public void addElement(Object obj) {
		if (dataList == null)
			dataList = new ArrayList<>();
		dataList.add((T) obj);
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public void insertElementAt(Object obj, int index) {
		if (dataList == null)
			dataList = new ArrayList<>();
		dataList.add(index, (T) obj);
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public void removeElement(Object obj) {
		// Example: with [a, b, c] and b selected, idx becomes 1 and c is selected after removal.
		// With c selected, idx 2 equals the new size 2, so the selection is cleared.
		int idx = -1;
		if (obj.equals(getSelectedItem())) {
			idx = dataList.indexOf(obj);
		}
		if (dataList != null)
			dataList.remove(obj);
		// keep a selection at the same position if the selected item was removed
		if (idx >= 0)
			if (idx < dataList.size())
				setSelectedItem(dataList.get(idx));
			else
				setSelectedItem(null);
		else
			fireContentsChanged(this, -1, -1);
	}

	@Override
	public void removeElementAt(int index) {
		// Removal goes by value, so with duplicates the first equal element is removed, which need
		// not be the one at index.
		removeElement(dataList.get(index));
	}

}
