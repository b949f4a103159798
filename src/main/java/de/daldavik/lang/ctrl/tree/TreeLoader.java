package de.daldavik.lang.ctrl.tree;

import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * An interface for loading tree nodes lately.
 */
public interface TreeLoader {

	<T> List<T> loadChildren(TreeNode parent);
	int countChildren (TreeNode parent);
}
