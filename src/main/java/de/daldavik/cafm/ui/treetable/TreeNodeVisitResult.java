package de.daldavik.cafm.ui.treetable;

/**
 * Here are all possible values of a {@code TreeNodevisitor's} visitation.
 *
 */
public enum TreeNodeVisitResult {
    /**
     * Continue visiting.
     */
    CONTINUE,
    /**
     * Terminate visiting.
     */
    TERMINATE,
    /**
     * Continue visiting, but skip all (nodes) subtrees. This value should only
     * be returned by a
     * {@link TreeNodeVisitor#preVisitChildren(javax.swing.tree.TreeNode)} call.
     * In the other methods of a TreeNodeVisitor it acts like {@code CONTINUE}.
     * <p>
     * When the accompanying {@link TreeNodeVisiting#walkTreeNodes(javax.swing.tree.TreeNode, de.daldavik.cafm.ui.treetable.TreeNodeVisitor)
     * walkTreeNodes()} method receives this value, no further subtree nodes need
     * be visited, therefore
     * {@code walkTreeNode} will call
     * {@code postVisitChildren()} with this node.
     */
    SKIP_SUBTREE,
    /**
     * Continue visiting, but skip all siblings of this node. This value should
     * only be returned by one of the
     * {@link TreeNodeVisitor#preVisitChildren(javax.swing.tree.TreeNode) preVisitChildren()},
     * {@link TreeNodeVisitor#visitTreeNode(javax.swing.tree.TreeNode) visitTreeNode()}
     * or
     * {@link TreeNodeVisitor#postVisitChildren(javax.swing.tree.TreeNode) postVisitChildren()}
     * calls.
     */
    SKIP_SIBLINGS,
}
