/*
 * Pairs a table model row index with a visibility flag that starts true, and reports each change
 * of the flag to listeners as a "visible" property change.
 */
package de.daldavik.core.ui.table;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Visibility entry of a table row, keyed by its index in the table model.
 */
public class Row {

	private final int modelIndex;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private boolean visible = true;

	public Row(int modelIndex) {
		this.modelIndex = modelIndex;
	}

	public int getModelIndex() {
		return modelIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		boolean oldValue = this.visible;
		this.visible = visible;
		// Setting the value the flag already has fires nothing, because PropertyChangeSupport
		// skips equal old and new values.
		changeSupport.firePropertyChange("visible", oldValue, visible);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}
}
