package de.daldavik.cafm.ui.treetable;

import static de.daldavik.cafm.ui.treetable.TreeNodeVisitResult.CONTINUE;
import static de.daldavik.cafm.ui.treetable.TreeNodeVisitResult.SKIP_SIBLINGS;
import static de.daldavik.cafm.ui.treetable.TreeNodeVisitResult.SKIP_SUBTREE;
import static de.daldavik.cafm.ui.treetable.TreeNodeVisitResult.TERMINATE;

import javax.swing.tree.TreeNode;

/**
 * Only walkTree is abstract; walkTreeNodes is the shared depth-first walk.
 */
@FunctionalInterface
public interface TreeNodeVisiting {

    /**
     * Walks the tree recursively starting at the root node. The
     * {@code TreeNodeVisitor} is called for each node in the tree till
     * {@code TreeNodeVisitResult.TERMINATE} is received.
     *
     * @param visitor The {@code TreeNodeVisitor} controlling the behavior of
     * this method.
     *
     * @return the TreeNodeVisitResult of the last visitor call.
     */
    TreeNodeVisitResult walkTree(TreeNodeVisitor visitor);

    /**
     * This is where actual walking along the Node's proceeds, starting at
     * {@code rootNode}. It should be overriden as needed.
     *
     * @param rootNode
     * @param visitor
     *
     * @return {@code TERMINATE} if this is returned from one of the visitor's
     * calls.
     *
     */
    default TreeNodeVisitResult walkTreeNodes(TreeNode rootNode, TreeNodeVisitor visitor) {
        // -- process node
        TreeNodeVisitResult treeNodeVisitResult = visitor.preVisitChildren(rootNode);
        // For each node the order is preVisitChildren, then the children, then postVisitChildren,
        // then visitTreeNode. TERMINATE from any call ends the walk at once and is returned up
        // through every level.
        if (treeNodeVisitResult != TERMINATE) {
            if (treeNodeVisitResult != SKIP_SIBLINGS) {
                // The children are skipped, but postVisitChildren and visitTreeNode still run.
                if (treeNodeVisitResult == SKIP_SUBTREE) {
                    treeNodeVisitResult = CONTINUE;
                } else {
                    // Recursion depth equals the tree height. The loop stops at a child that
                    // returns SKIP_SIBLINGS or TERMINATE.
                    for (int i = 0; i < rootNode.getChildCount()
                            && treeNodeVisitResult != SKIP_SIBLINGS
                            && treeNodeVisitResult != TERMINATE; i++) {
                        TreeNode childNode = rootNode.getChildAt(i);
                        treeNodeVisitResult = this.walkTreeNodes(childNode, visitor);
                    }
                    if (treeNodeVisitResult == SKIP_SIBLINGS) {
                        // A child's SKIP_SIBLINGS only stops this node's child loop and is not
                        // passed on to the parent.
                        treeNodeVisitResult = CONTINUE;
                    }
                }
                if (treeNodeVisitResult != TERMINATE) {
                    treeNodeVisitResult = visitor.postVisitChildren(rootNode);
                }
            }
            if (treeNodeVisitResult != TERMINATE) {
                // A SKIP_SIBLINGS from preVisitChildren or postVisitChildren still skips the
                // siblings unless visitTreeNode terminates.
                TreeNodeVisitResult visitResult = visitor.visitTreeNode(rootNode);
                treeNodeVisitResult = treeNodeVisitResult == SKIP_SIBLINGS && visitResult != TERMINATE ? SKIP_SIBLINGS : visitResult;
            }
        }
        return treeNodeVisitResult;
    }

}
