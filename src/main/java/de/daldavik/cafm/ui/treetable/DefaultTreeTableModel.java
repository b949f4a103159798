package de.daldavik.cafm.ui.treetable;

import java.util.Objects;
import java.util.Optional;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A simple, generic implementation of {@code TreeTableModel} based on
 * {@code TreeNode}s.
 *
 */
public class DefaultTreeTableModel<T extends TreeNode> extends AbstractTreeTableModel {

    private final T root;

    public DefaultTreeTableModel(T root) {
        super();
        this.root = root;
    }

    @Override
    public TreeNodeVisitResult walkTree(TreeNodeVisitor visitor) {
        // A null root reports TERMINATE without visiting anything.
        return Optional
                .ofNullable(this.getRoot())
                .map(rootNode -> walkTreeNodes(rootNode, visitor))
                .orElse(TreeNodeVisitResult.TERMINATE);
    }

    /**
     * @return the root
     */
    @Override
    public T getRoot() {
        return root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getParent(Object node) {
        // Nodes must be TreeNodes. The cast to T is unchecked here, so a node of another TreeNode
        // type fails only where the result is used as T.
        return (T) ((TreeNode) node).getParent();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getChild(Object parent, int index) {
        return (T) ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // A null parent or child yields -1.
        if (Objects.nonNull(parent) && Objects.nonNull(child)) {
            return ((TreeNode) parent).getIndex((TreeNode) child);
        } else {
            return -1;
        }
    }

    public void removeNodeFromParent(MutableTreeNode node) {
        TreeNode parent = node.getParent();
        // The index is read before removal, because afterwards the node has no parent. A node
        // without a parent gives null and -1, and then no event is fired.
        int idx = this.getIndexOfChild(parent, node);

        node.removeFromParent();

        this.nodesWereRemoved(parent, new int[] {idx}, new Object[] {node});
    }

    /**
     * Inserts {@code node} at {@code index} of {@code parent.} The indexes less
     * than zero are set to zero.
     *
     * @param parent The parent to which the Node {@code node} will be added.
     * @param node The Node that should be added.
     * @param index The index at which the Node {@code node} will be added.
     */
    public void insertNodeInto(MutableTreeNode parent, MutableTreeNode node, int index) {
        // Negative indexes become 0, so the node is inserted at the front.
        if (index < 0) {
            index = 0;
        }
        parent.insert(node, index);

        // Fired after the insert, so the new child is found at index, and listeners see the
        // clamped index.
        this.nodesWereInserted(parent, new int[] {index});
    }

}
