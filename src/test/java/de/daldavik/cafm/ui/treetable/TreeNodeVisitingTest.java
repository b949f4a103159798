/*
 * Walks a small DefaultMutableTreeNode tree through DefaultTreeTableModel.walkTree and records the
 * nodes the visitor is given. The ground floor "EG" answers SKIP_SIBLINGS either from
 * preVisitChildren or from postVisitChildren, and the recorded lists show what each choice leaves
 * out. Nodes are recorded after their children, so the walk order is children first, then the
 * parent.
 */
package de.daldavik.cafm.ui.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class TreeNodeVisitingTest {

    @Test
    void skipSiblingsFromPreOrPostVisitSkipsTheRemainingSiblings() {
        DefaultMutableTreeNode building = new DefaultMutableTreeNode("Gebäude");
        DefaultMutableTreeNode ground = new DefaultMutableTreeNode("EG");
        ground.add(new DefaultMutableTreeNode("Raum 1"));
        building.add(ground);
        building.add(new DefaultMutableTreeNode("OG"));
        building.add(new DefaultMutableTreeNode("DG"));
        // Tree: "Gebäude" with children "EG" (holding "Raum 1"), "OG" and "DG".
        DefaultTreeTableModel<DefaultMutableTreeNode> model = new DefaultTreeTableModel<>(building);

        // Skipping before the children of "EG" also leaves out "Raum 1"; "EG" itself is still
        // recorded, "OG" and "DG" are skipped, and the walk goes on to "Gebäude".
        assertEquals(List.of("EG", "Gebäude"), walk(model, true));
        // Skipping after the children of "EG" keeps "Raum 1" but still drops "OG" and "DG".
        assertEquals(List.of("Raum 1", "EG", "Gebäude"), walk(model, false));
    }

    /** Walks the tree; the ground floor answers SKIP_SIBLINGS before or after its children. */
    private static List<Object> walk(DefaultTreeTableModel<DefaultMutableTreeNode> model, boolean skipBeforeChildren) {
        List<Object> visited = new ArrayList<>();
        // The visitor holds no state of its own; it only adds to the list captured from this call.
        model.walkTree(new TreeNodeVisitor() {
            @Override
            public TreeNodeVisitResult preVisitChildren(TreeNode parent) {
                // Exactly one of the two hooks answers with skipAtGround; the other always
                // continues.
                return skipBeforeChildren ? skipAtGround(parent) : TreeNodeVisitResult.CONTINUE;
            }

            @Override
            public TreeNodeVisitResult postVisitChildren(TreeNode parent) {
                return skipBeforeChildren ? TreeNodeVisitResult.CONTINUE : skipAtGround(parent);
            }

            @Override
            public TreeNodeVisitResult visitTreeNode(TreeNode node) {
                // Every visited node is recorded by its user object, the name given in the tree
                // above.
                visited.add(((DefaultMutableTreeNode) node).getUserObject());
                return TreeNodeVisitResult.CONTINUE;
            }
        });
        return visited;
    }

    /**
     * Only "EG" answers SKIP_SIBLINGS; every other node lets the walk continue.
     */
    private static TreeNodeVisitResult skipAtGround(TreeNode node) {
        return "EG".equals(((DefaultMutableTreeNode) node).getUserObject())
                ? TreeNodeVisitResult.SKIP_SIBLINGS : TreeNodeVisitResult.CONTINUE;
    }
}
