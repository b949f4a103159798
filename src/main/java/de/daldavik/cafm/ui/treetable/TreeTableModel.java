package de.daldavik.cafm.ui.treetable;

import javax.swing.tree.TreeModel;

/**
 * Tree model that can also be walked by a visitor. TreeTableModelAdapter listens to it and
 * delegates walkTree to it.
 */
public interface TreeTableModel extends TreeModel, TreeNodeVisiting {

	void nodesWereInserted(Object parent, int[] childIndices);
	
	void nodesWereRemoved(Object parent, int[] childIndices, Object[] children);

	/**
	 * Returns the parent of <code>child</code> from this tables <code>TreeModel</code>.
	 * @param child current node
	 * @return parent among the TreeModel
	 */
	Object getParent(Object child);

}
