/*
 * Renders each tree cell's text from the model adapter's column-0 value for the node, falling back
 * to the node's own string form when the adapter returns null.
 */
package de.daldavik.cafm.ui.subjecttree;

import de.daldavik.cafm.ui.treetable.DefaultTreeTableCellRenderer;
import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter;

/**
 * A class representing a default implementation of a subject tree table cell renderer.
 *
 */
public class SubjectTreeTableCellRenderer extends DefaultTreeTableCellRenderer {

	private static final long serialVersionUID = -2615996924473762415L;
	protected final TreeTableModelAdapter modelAdapter;
	
	public SubjectTreeTableCellRenderer(final TreeTableModelAdapter modelAdapter) {
		this.modelAdapter = modelAdapter;
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setTextByValue(Object value) {
		Object o = modelAdapter.getValue(value, 0);
		// Without this fallback, a null adapter value would throw on toString().
		if(o == null) { o = value; }
		setText(o.toString());
	}
}
