package de.daldavik.lang.ctrl.tree;

import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.util.LangAbstractNaming;
import de.daldavik.lang.app.util.LangAbstractNamingComparator;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.util.iterator.IterableEnumeration;
import de.daldavik.lang.util.iterator.NullIterator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree node for trees that may change&#46; In contrast to the standard class javax&#46;swing&#46;tree&#46;DefaultMutableTreeNode this
 * class always uses java&#46;util&#46;List instead of the specialized Vector class&#46; Another difference is that this class does 
 * not define an implicit root node&#46; This means either a new tree node can have children or it is a child node of another 
 * node&#46; In most cases these are nodes of type LangDefaultTreeNode&#46; Every other cast must check the type of a 
 * child&#46;
 */
@Deprecated
public class LangDefaultTreeNode extends LangAbstractNaming implements MutableTreeNode, Iterable<LangDefaultTreeNode> {

	public final static String PROPERTY_CHILD_ADDED = "DefaultTreeNode.ChildAdded";
	public final static String PROPERTY_CHILD_REMOVED = "DefaultTreeNode.ChildRemoved";
	public final static String PROPERTY_PARENT_SET = "DefaultTreeNode.ParentSet";
	public final static String PROPERTY_USEROBJECT_SET = "DefaultTreeNode.UserObjectSet";
	public final static String PROPERTY_REFRESH = "DefaultTreeNode.Refresh";
	
	private MutableTreeNode parent;
	private Object userObject;
	/**
	 * Stays null until the first insert. Every accessor treats null as having no children.
	 */
	protected List<LangDefaultTreeNode> children;
	
	static {
		// Loads the texts used by this node, such as the insert error message.
		LangLocaleUtil.register ("de/daldavik/lang/ctrl/tree/tree");
	}
	
	public LangDefaultTreeNode (String name, String description, long id, Icon icon) {
		super (name, description, id, icon);
		parent = null;
		userObject = null;
		children = null;
	}
	
	@Override
	public Object clone () {
		LangDefaultTreeNode clown = (LangDefaultTreeNode) super.clone();
		clown.setUserObject (getUserObject());
		return clown;
	}
	
	public void refresh () {
		synchronized (this) {
			// Drops the child list. The children are not detached, and the node then reports that
			// it has none.
			children = null;
		}
		firePropertyChange (PROPERTY_REFRESH, null, this);
	}
	
	public Object getUserObject () {
		return userObject;
	}
	 
	public void add (LangDefaultTreeNode treeNode) {
		// An index of -1 appends the child at the end.
		insert (treeNode, -1);
	}
	
	@Override
	public void insert (MutableTreeNode child, int index) {
		// A rejected child causes an error dialog instead of an exception, and the tree stays
		// unchanged.
		if (canInsert (child)) {
			// A child that already belongs to this node is taken out of the list before it is
			// inserted again.
			if (child.getParent() == this) {
				remove (child);
			}
			if (children == null) {
				children = new ArrayList<>();
			}
			if (index < 0) { 
				children.add ((LangDefaultTreeNode) child);
			} else {
				children.add(index, (LangDefaultTreeNode) child);
			}
		    // The child is added to the list first. setParent then detaches it from its previous
		    // LangDefaultTreeNode parent.
		    child.setParent (this);
		    firePropertyChange (PROPERTY_CHILD_ADDED, null, child);
		} else {
		    LangDialog.showErrorDialog (LangApplication.getInstance().getMainWindow(),
		    							LangLocaleUtil.getText(
		    						    "DefaultTreeNode.ERROR_INSERT_CHILD"));	    
		}
	}
	
	/**
	 * Check if this node may insert a child. This check is being 
	 * done directly before insert.
	 * 
	 * @param child the child to insert
	 * @return true if the child may be inserted
	 */
	protected boolean canInsert (MutableTreeNode child) {
		return child instanceof LangDefaultTreeNode;
	}
	
	@Override
	public Iterator<LangDefaultTreeNode> iterator () {
		return children == null ? new NullIterator<LangDefaultTreeNode>() 
												: children.iterator ();
	}
	
	@Override
	public void remove (int index) {
		if (children != null) {
			// The list's get throws for an index out of range. The call does nothing when there
			// are no children.
			remove (children.get (index));
		}
	}
	
	@Override
	public void remove (MutableTreeNode node) {
		// The event and the parent reset happen only if the node was actually in the list.
		if ((children != null) && children.remove(node)) {
			firePropertyChange (PROPERTY_CHILD_REMOVED, node, null);
			node.setParent (null);
		}
	}
	
	public void removeAllChildren (){
		if (children != null) {
			// A copy is iterated because remove() changes children.
			for (LangDefaultTreeNode child : children.toArray(new LangDefaultTreeNode[children.size()])) {
				remove (child);
			}
		}
	}
	
	@Override
	public void removeFromParent () {
		try {
			if (parent != null) {
				parent.remove (this);
			}
		} catch (IllegalArgumentException ex) {
			// ignored
		}
	}
	
	@Override
	public void setParent (MutableTreeNode newParent) {
		final MutableTreeNode oldParent = parent;
		// Only LangDefaultTreeNode parents are detached from. When called from remove(), the node
		// is already out of the list, so no second removal event is fired.
		if (parent instanceof LangDefaultTreeNode) {
			removeFromParent ();
		}
		parent = newParent;
		firePropertyChange (PROPERTY_PARENT_SET, oldParent, newParent);
    }

	@Override
	public void setUserObject (Object object) {
		final Object oldUserObject = userObject;
		userObject = object;
		firePropertyChange (PROPERTY_USEROBJECT_SET, oldUserObject, object);
	}

	@Override
	public Enumeration<LangDefaultTreeNode> children () {
		return new IterableEnumeration<> (
				children != null ? children : new NullIterator<>());
	}

	@Override
	public boolean getAllowsChildren () {
		return true;
	}

	@Override
	public TreeNode getChildAt (int childIndex) {
		// Returns null only when there are no children. Otherwise a bad index throws.
		return children != null ? children.get(childIndex) : null;
	}
	
	public TreeNode getFirstChild () {
		TreeNode firstChild = null;
		if ((children != null) && (children.size() > 0)) {
			firstChild = children.get(0);
		}
		return firstChild;
	}
	
	public TreeNode getLastChild () {
		TreeNode lastChild = null;
		if ((children != null) && (children.size() > 0)) {
			lastChild = children.get (children.size() - 1);
		}
		return lastChild;
	}

	@Override
	public int getChildCount () {
		return children != null ? children.size() : 0;
	}

	@Override
	public int getIndex (TreeNode node) {
		return children != null ? children.indexOf(node) : -1;
	}
	
	@Override
	public TreeNode getParent () {
		return parent;
	}
	
	@Override
	public boolean isLeaf () {
		return getChildCount() == 0;
	}
	
	public <T extends LangAbstractNaming> void sortChildren (LangAbstractNamingComparator<T> comparator) {
		comparator.sort((List<T>)children);
	}
	
	public TreePath getTreePath () {
		TreeNode[] nodes = getPath();
		return nodes != null ? new TreePath (nodes) : null;
	}
	
	public TreeNode[] getPath () {
		return getPathToRoot (this, 0);
	}

	/**
	 * Builds the parents of node up to and including the root node, 
	 * where the original node is the last element in the returned array. 
	 * The length of the returned array gives the node's depth in the tree.
	 * 
	 * @param aNode  the TreeNode to get the path for
	 * @param depth  an int giving the number of steps already taken towards the root 
	 * 				(on recursive calls), used to size the returned array
	 * @return an array of TreeNodes giving the path from the root to the specified node 
	 */
	protected TreeNode[] getPathToRoot (TreeNode aNode, int depth) {
		TreeNode[] retNodes = null;
		// This method recurses, traversing towards the root in order
		// size the array. On the way back, it fills in the nodes,
		// starting from the root and working back to the original node.

		/* Check for null, in case someone passed in a null node, or
		they passed in an element that isn't rooted at root. */
		if (aNode != null) {
			// Example: for a node two levels below the root, the array has length 3, the root is
			// at index 0 and the node at index 2.
			depth++;
			retNodes = getPathToRoot (aNode.getParent(), depth);
			retNodes[retNodes.length - depth] = aNode;
		} else if (depth > 0) {
			retNodes = new TreeNode[depth];
		}
		return retNodes;
	}
}
