/*
 * A JTree subclass that allows only one selected path, shows tooltips and keeps its own record of
 * which nodes were expanded or collapsed. An inner listener stores the last expansion event of
 * each node. refreshTree uses that record after a DefaultTreeModel reload: it detaches the
 * selection listeners, re-expands the remembered nodes, restores the selection and then reattaches
 * the listeners. Static helpers expand or collapse a whole tree from its root. getPathToRoot
 * builds the array of nodes from the root down to a node.
 */
package de.daldavik.lang.ctrl.tree;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is a tree component that can handle expansion better 
 * and where only one path can be selected at once.
 */
public class ExtendedTree extends JTree {

	private static final long serialVersionUID = 8212624053677134438L;
	
	private final ExtendedTreeExpansionListener expandedStateListener;

	public ExtendedTree (final TreeNode root) {
		this (new DefaultTreeModel (root));
	}
	
	public ExtendedTree (final TreeModel treeModel) {
		super (treeModel);
		// The listener must exist before init() runs, because init() registers it with the tree.
		this.expandedStateListener = new ExtendedTreeExpansionListener ();
		init ();
	}
	
	private void init() {
		setSelectionModel(new SingleTreeSelectionModel ());
		ToolTipManager.sharedInstance().registerComponent(this);
		setLargeModel(true);
		addTreeExpansionListener (expandedStateListener);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTree#getExpandedDescendants(javax.swing.tree.TreePath)
	 * 
	 * Note: Always returns null; the expansion states are tracked by the
	 * expansion listener and restored in refreshTree().
	 */
	@Override
	public Enumeration<TreePath> getExpandedDescendants(TreePath parent) {
		return null;
	}
	
	public void collapseAll () {
		collapseAll (this);
	}
	
	public static void collapseAll (final JTree tree) {
		final Object obj = tree.getModel().getRoot ();
		if (obj != null) {
			expandAll (tree, new TreePath (obj), false);
		}
	}
	
	public void expandAll () {
		expandAll (this);
	}
	
	public static void expandAll (final JTree tree) {
		final Object obj = tree.getModel().getRoot ();
		if (obj != null) {
			expandAll (tree, new TreePath (obj), true);
		}
	}
	
	private static void expandAll (final JTree tree, final TreePath parent, boolean expand) {
		// Every object in the model must be a TreeNode, or this cast fails.
		final TreeNode node = (TreeNode) parent.getLastPathComponent ();
		// Nodes are expanded parent first, before recursing, but collapsed only after their
		// children, so the deepest nodes collapse first.
		if (expand) {
		    tree.expandPath (parent);
		}
	    if (node.getChildCount() >= 0) {
	        Collections.list (node.children())
	        							.stream ()
	        							.map (tn -> parent.pathByAddingChild (tn))
	        							.forEach (path -> expandAll (tree, path, expand));
	    }
	    if (!expand) {
	        tree.collapsePath (parent);
	    }
	}
	
	/**
	 * Refreshs the tree in the scrollbox. After applying filters to 
	 * the treemodels we must get the changes in the frontend.
	 */
	public void refreshTree () {
		// The selection is captured before the reload, because the reload can drop the current
		// selection paths.
		final TreePath[] stp = getSelectionPaths ();
		final EventListenerList saveListenerList = new EventListenerList ();
		
		// (1) save the listeners
		for (ExtendedTreeSelectionListener l : ((DefaultTreeSelectionModel)getSelectionModel()).getListeners (ExtendedTreeSelectionListener.class)) {
			saveListenerList.add (ExtendedTreeSelectionListener.class, l);
			getSelectionModel().removeTreeSelectionListener (l);
		}
		for (TreeSelectionListener l : ((DefaultTreeSelectionModel)getSelectionModel()).getListeners (TreeSelectionListener.class)) {
			saveListenerList.add (TreeSelectionListener.class, l);
			getSelectionModel().removeTreeSelectionListener (l);
		}
		
		// (2) tell the treemodel that its children may have changed
		if (getModel() instanceof DefaultTreeModel) {			
			((DefaultTreeModel) getModel()).reload();
		}
		
		// (3) restore the remembered expansion states in the tree
		for (TreeNode node : expandedStateListener.expandedState.keySet()) {
			// A node is re-expanded only if its last recorded event was an expansion and no
			// ancestor was last collapsed; nodes never seen count as not collapsed.
			final Boolean value = expandedStateListener.expandedState.get (node);
			if (value != null && value.booleanValue() && !hasCollapsedAncestor (node)) {				
				TreeNode[] tns = getPathToRoot (node, 0);
				final TreePath tp = new TreePath (tns);
				expandPath (tp);
			}
		}
		
		// (4) restore selections after expanding
		if (stp != null && stp.length > 0) {
			setSelectionPaths (stp);
		}
		
		// (5) finally restore the selection listeners
		Object[] listeners = saveListenerList.getListenerList ();		
		// The saved array alternates listener class and listener, so the odd indices hold the
		// listeners. Adding them back through the model registers extended listeners under their
		// own type again.
		for (int i = 1; i < listeners.length; i+=2) {
		    getSelectionModel ().addTreeSelectionListener ((TreeSelectionListener)listeners[i]);
		}
		// Setting the renderer to null and back makes the tree recompute its cached row sizes for
		// nodes whose content may have changed.
		TreeCellRenderer renderer = getCellRenderer ();
		setCellRenderer (null);
		setCellRenderer (renderer);
		revalidate ();
		repaint ();
	}
	
	private boolean hasCollapsedAncestor (final TreeNode node) {
		for (TreeNode p = node.getParent (); p != null; p = p.getParent ()) {
			if (Boolean.FALSE.equals (expandedStateListener.expandedState.get (p))) {
				return true;
			}
		}
		return false;
	}
	
	public TreeNode getSelectedNode () {
		TreeNode tn = null;
		final TreePath tp = getSelectionModel().getSelectionPath();
		if (tp != null) {
			tn = (TreeNode) tp.getLastPathComponent();
		}
		return tn;
	}

	public static TreeNode[] getPath (final TreeNode treeNode) {
		return getPathToRoot (treeNode, 0);
	}
	/**
	 * The method recurses up to the root and counts the depth, then fills the array on the way
	 * back. For C under B under root A, the array has length 3: A goes to index 0, B to 1 and C to
	 * 2. A null node at depth 0 returns null.
	 */
	protected static TreeNode[] getPathToRoot (TreeNode aNode, int depth) {
		TreeNode[] retNodes;
		if(aNode == null) {
			if (depth == 0) {
				return null;
			} else {
				retNodes = new TreeNode[depth];
			}
		} else {
			depth++;
			retNodes = getPathToRoot(aNode.getParent(), depth);
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}
	
	class ExtendedTreeExpansionListener implements TreeExpansionListener {
		
		/**
		 * Entries are added for every expansion event and never removed.
		 */
		private Hashtable<TreeNode,Boolean> expandedState = new Hashtable<>();
		
		public void treeCollapsed(TreeExpansionEvent event) {
			expandedState.put(
					(TreeNode)event.getPath().getLastPathComponent (), false);
		}
		public void treeExpanded(TreeExpansionEvent event) {
			expandedState.put(
					(TreeNode)event.getPath().getLastPathComponent(), true);
		}
		
	}
}
