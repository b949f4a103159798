package de.daldavik.lang.ctrl.tree;

/**
 * An interface for lazely loaded trees. It is used by tree models 
 * to decide what to do with the tree&#46; 
 */
public interface TreeLazelyLoading {
	
	void setTreeLoader (TreeLoader treeLoader);
	/**
	 * When false, FilterTreeModel reports the raw child count and skips filtering.
	 */
	boolean isChildrenLoaded();
}
