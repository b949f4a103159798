package de.daldavik.cafm.ui.treetable;

import javax.swing.tree.TreeNode;

/**
 * Only preVisitChildren is abstract, so a lambda supplies it and the other two calls default to
 * CONTINUE.
 */
@FunctionalInterface
public interface TreeNodeVisitor {

    /**
     * Called for the {@code parent} node before any children are visited.
     * <p>
     * This method is also invoked when visiting a node, {@code x}, for which
     * {@code x.getChildCount()} returns {@code 0}.
     *
     * @param parent A reference to the node.
     *
     * @return A {@code TreeNodeVisitResult} indicating how to continue with
     * this {@code TreeNodeVisitor's} session.
     * @see TreeNodeVisitResult See TreeNodeVisitResult for details.
     */
    TreeNodeVisitResult preVisitChildren(TreeNode parent);

    /**
     * Called for the {@code parent} node after all children have been visited.
     * It is not called if {@code preVisitChildren()} returned
     * {@code SKIP_SIBLINGS} or {@code TERMINATE}.
     * <p>
     * Unless overriden, this method returns
     * {@code TreeNodeVisitResult.CONTINUE}.
     * <p>
     * This method is also invoked when visiting a node, {@code x}, for which
     * {@code x.getChildCount()} returns {@code 0}. Return values:
     *
     * <ul>
     * <li>TERMINATE: No further visiting is executed.</li>
     * <li>Any other value: Visiting continues with {@code visitTreeNode()}.</li>
     * </ul>
     *
     * @param parent A reference to the node whose children were visited.
     *
     * @return A {@code TreeNodeVisitResult} indicating how to continue with
     * this {@code TreeNodeVisitor's} session.
     *
     * @see TreeNodeVisitResult
     */
    default TreeNodeVisitResult postVisitChildren(TreeNode parent) {
        // With CONTINUE the walk goes on to visitTreeNode for the same node.
        return TreeNodeVisitResult.CONTINUE;
    }

    /**
     * Called for the node after all its children have been visited and after
     * {@code postVisitChildren()} is called.
     *
     * Unless overriden, this method returns
     * {@code TreeNodeVisitResult.CONTINUE}.
     * <p>
     * This method is also invoked when visiting a node, {@code x}, for which
     * {@code x.getChildCount()} returns {@code 0}. Return values:
     *
     * <ul>
     * <li>CONTINUE: Visiting continues.</li>
     * <li>SKIP_SIBLINGS: The remaining siblings of the node are skipped.</li>
     * <li>SKIP_SUBTREE: Unreasonable, because the subtree was already visited.
     * It behaves as {@code CONTINUE}.</li>
     * <li>TERMINATE: No further visiting is executed.</li>
     * </ul>
     *
     * @param node A reference to the node just visited.
     *
     * @return A {@code TreeNodeVisitResult} indicating how to continue with
     * this {@code TreeNodeVisitor's} session.
     *
     * @see TreeNodeVisitResult
     */
    default TreeNodeVisitResult visitTreeNode(TreeNode node) {
        // The returned value is what the parent's child loop sees. CONTINUE moves to the next
        // sibling, SKIP_SIBLINGS ends that loop, and TERMINATE ends the whole walk. For the root,
        // it becomes walkTree's result.
        return TreeNodeVisitResult.CONTINUE;
    }

}
