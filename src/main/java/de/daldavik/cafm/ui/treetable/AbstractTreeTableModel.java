package de.daldavik.cafm.ui.treetable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A base class for implementing {@code TreeTableModels}.
 *
 * @see TreeTableModel
 *
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    /**
     * Created on the first addTreeModelListener call. Null means no listener was ever added, and
     * every fire method checks for that.
     */
    private Collection<TreeModelListener> treeModelListener = null;

    /**
     * Returns whether the specified node is a leaf node.
     *
     * {@code TreeNode}s are asked directly, all other nodes are leaves if they
     * have no children.
     *
     * @param node A node in the tree, obtained from this data source
     * @return true if node is a leaf.
     */
    @Override
    public boolean isLeaf(Object node) {
        if (node instanceof TreeNode) {
            return ((TreeNode) node).isLeaf();
        } else {
            return this.getChildCount(node) == 0;
        }
    }

    /*
     * This ShouldBe overriden
     *
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public void nodesWereInserted(Object parent, int[] childIndices) {
        // Nothing is fired without listeners or without indices. The children are looked up after
        // the insertion, so the indices must name their current positions.
        if (this.treeModelListener != null
                && parent != null
                && childIndices != null
                && childIndices.length > 0
                ) {
            // need to find the child nodes
            Object[] newChildren = new Object[childIndices.length];
            for (int i = 0; i < childIndices.length; i++) {
                newChildren[i] = this.getChild(parent, childIndices[i]);
            }
            fireTreeNodesInserted(this, getPathToRoot(parent), childIndices,
                    newChildren);
        }
    }

    @Override
    public void nodesWereRemoved(Object node, int[] childIndices, Object[] removedChildren) {
        if (node != null && childIndices != null) {
            // The path to node is found by searching from the root, so node must still be
            // reachable when this is called. removedChildren is passed through unchecked.
            fireTreeNodesRemoved(this, getPathToRoot(node), childIndices, removedChildren);
        }
    }

    @Override
    public Object getParent(Object node) {
        Object[] l = this.getPathToRoot(node);
        // Precondition: node lies below the root. The path ends with node, so the entry before it
        // is the parent. For the root, or a node not found, the path has fewer than two entries
        // and the index is out of range.
        return l[l.length - 2];
    }

    /**
     *
     * Retrieves the path from root to a tree node. {@code node}.
     *
     * @param node
     *
     * @return an {@code Object} array containing the path from root to
     * {@code node}. The array is ordered beginning from
     * {@code root.}
     *
     */
    public Object[] getPathToRoot(Object node) {
        // Matching is by identity. The search appends from node upward, the root is added last,
        // and the copy below reverses the order. For root R, child A and grandchild B the list is
        // [B, A, R] and the result is [R, A, B]. A node not in the tree yields an empty array.
        List<Object> list = new ArrayList<>(2);
        if (this.getRoot() == node) {
            list.add(this.getRoot());
        } else {
            list = getPathToRoot(this.getRoot(), node, list);
            if (list.size() > 0) {
                list.add(this.getRoot());
            }
        }
        Object oo[] = new Object[list.size()];
        for (int i = 0; i < list.size(); i++) {
            oo[i] = list.get(list.size() - i - 1);
        }
        return oo;
    }

    /**
     * Depth-first search, where an empty list means not found yet. On a hit the node is appended,
     * and each enclosing call appends its own child while unwinding. The first match ends the
     * search.
     */
    private List<Object> getPathToRoot(Object parent, Object node, List<Object> list) {
        Object o;
        for (int i = 0; i < getChildCount(parent); i++) {
            o = getChild(parent, i);
            if (o == node) {
                list.add(o);
                break;
            } else {
                list = getPathToRoot(o, node, list);
                if (list.size() > 0) {
                    list.add(o);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        if (this.treeModelListener == null) {
            this.treeModelListener = new ArrayList<>(2);
        }
        // A listener added twice is kept only once.
        if (!this.treeModelListener.contains(l)) {
            this.treeModelListener.add(l);
        }
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        if (this.treeModelListener != null) {
            this.treeModelListener.remove(l);
        }
    }

    /*
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     */
    protected void fireTreeNodesInserted(Object source, Object[] path,
            int[] childIndices, Object[] children) {
        if (this.treeModelListener != null) {
            // Listeners are notified from a copy, so one may add or remove listeners while being
            // notified. A single event object is shared by all of them.
            TreeModelListener[] treeModelListeners = this.treeModelListener.toArray(new TreeModelListener[this.treeModelListener.size()]);

            TreeModelEvent evt = null;
            for (TreeModelListener treeModelListener : treeModelListeners) {
                // Lazily create the event:
                if (evt == null) {
                    evt = new TreeModelEvent(source, path, childIndices,
                            children);
                }
                treeModelListener.treeNodesInserted(evt);
            }
        }
    }

    /*
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     */
    protected void fireTreeNodesRemoved(Object source, Object[] path,
            int[] childIndices, Object[] children) {
        if (treeModelListener != null) {
            TreeModelListener[] ls = treeModelListener.toArray(new TreeModelListener[treeModelListener.size()]);
            TreeModelEvent e = null;
            for (TreeModelListener l : ls) {
                if (e == null) {
                    e = new TreeModelEvent(source, path, childIndices,
                    children);
                }
                l.treeNodesRemoved(e);
            }
        }
    }

}
