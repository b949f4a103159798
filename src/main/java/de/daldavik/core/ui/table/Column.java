/*
 * Keeps a table column's TableColumn together with a visibility flag that starts true, and reports
 * each change of the flag to listeners as a "visible" property change, so a view can hide the
 * column without taking it out of its model.
 */
package de.daldavik.core.ui.table;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.table.TableColumn;

/**
 * Visibility entry of a table column; the column itself stays in its model while hidden.
 */
public class Column {

	private final TableColumn tableColumn;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private boolean visible = true;

	public Column(TableColumn tableColumn) {
		this.tableColumn = tableColumn;
	}

	public TableColumn getTableColumn() {
		return tableColumn;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		boolean oldValue = this.visible;
		this.visible = visible;
		// PropertyChangeSupport sends no event when old and new value are equal, so setting the
		// current value again notifies no one.
		changeSupport.firePropertyChange("visible", oldValue, visible);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}
}
