/*
 * Tests the tree drag-and-drop support by exporting to a private Clipboard and importing from it,
 * with no real drag. RoomMover supplies the import side for a JTree by moving each exported node
 * under the selected node, and the first test uses it to move one room and then two rooms from one
 * floor to another. The second test builds a TreeTable, selects two rows and exports them with
 * TreeTableTransferHandler. It checks the node list in the clipboard and that canImport accepts a
 * drop only when exactly one row is selected.
 */
package de.daldavik.core.ui.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.cafm.ui.treetable.DefaultTreeTableModel;
import de.daldavik.cafm.ui.treetable.TreeTable;
import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreeTransferHandlerTest {

    /** The move a tree of rooms does: the exported nodes go below the selected floor. */
    static class RoomMover extends TreeTransferHandler {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean importData(TransferSupport support) {
            // The target is whatever path is selected at import time; move sets it just before
            // importing, and with no selection getSelectionPath returns null and the next call
            // throws NullPointerException outside the try.
            JTree tree = (JTree) support.getComponent();
            DefaultMutableTreeNode floor = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
            try {
                Transferable t = support.getTransferable();
                // A single node arrives under the one-node flavor and is wrapped in a list;
                // otherwise the transfer is read as a collection of nodes, so both cases go
                // through the same loop.
                Collection<?> nodes = t.isDataFlavorSupported(TreeTransferable.treeNodeDataFlavor)
                        ? List.of(t.getTransferData(TreeTransferable.treeNodeDataFlavor))
                        : (Collection<?>) t.getTransferData(TreeTransferable.treeNodesDataFlavor);
                // Each node is detached through the model and then appended as the floor's last
                // child, so model listeners see a remove and an insert, and the nodes keep their
                // exported order.
                for (Object node : nodes) {
                    ((DefaultTreeModel) tree.getModel()).removeNodeFromParent((DefaultMutableTreeNode) node);
                    ((DefaultTreeModel) tree.getModel()).insertNodeInto((DefaultMutableTreeNode) node, floor, floor.getChildCount());
                }
                return true;
            } catch (Exception e) {
                // Any failure, such as an unsupported flavor or a node of another type, reports
                // the import as refused.
                return false;
            }
        }
    }

    /**
     * Exports with MOVE into a fresh clipboard, selects the target path and imports the clipboard
     * contents, requiring success. The export runs before the target is selected, so it still sees
     * the rooms the caller selected.
     */
    private static void move(TransferHandler handler, JComponent from, JTree to, TreePath target) {
        Clipboard clipboard = new Clipboard("Ziehen");
        handler.exportToClipboard(from, clipboard, TransferHandler.MOVE);
        to.setSelectionPath(target);
        // A TransferSupport built from a component and a Transferable describes a paste, not a
        // drop.
        assertTrue(handler.importData(new TransferHandler.TransferSupport(to, clipboard.getContents(null))));
    }

    @Test
    void selectedNodesAreMovedToAnotherFloor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode house = new DefaultMutableTreeNode("Haus");
            DefaultMutableTreeNode ground = new DefaultMutableTreeNode("EG");
            DefaultMutableTreeNode upper = new DefaultMutableTreeNode("OG");
            house.add(ground);
            house.add(upper);
            DefaultMutableTreeNode r1 = new DefaultMutableTreeNode("R1");
            DefaultMutableTreeNode r2 = new DefaultMutableTreeNode("R2");
            DefaultMutableTreeNode r3 = new DefaultMutableTreeNode("R3");
            ground.add(r1);
            ground.add(r2);
            ground.add(r3);
            JTree tree = new JTree(house);
            RoomMover mover = new RoomMover();
            tree.setTransferHandler(mover);

            // one node
            tree.setSelectionPath(new TreePath(r1.getPath()));
            // R1 moves under OG, and EG keeps R2 and R3.
            move(mover, tree, tree, new TreePath(upper.getPath()));
            // several nodes
            tree.setSelectionPaths(new TreePath[] {new TreePath(r2.getPath()), new TreePath(r3.getPath())});
            move(mover, tree, tree, new TreePath(upper.getPath()));
            assertEquals(0, ground.getChildCount());
            // R2 and R3 follow R1 in their exported order, each appended at the end of OG.
            assertEquals(List.of(r1, r2, r3), java.util.Collections.list(upper.children()));
        });
    }

    @Test
    void treeTableExportsTheNodesOfTheSelectedRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode house = new DefaultMutableTreeNode("Haus");
            DefaultMutableTreeNode ground = new DefaultMutableTreeNode("EG");
            DefaultMutableTreeNode upper = new DefaultMutableTreeNode("OG");
            house.add(ground);
            house.add(upper);
            // The anonymous adapter shows each node by its toString and ignores edits, which is
            // enough to read the rows by name.
            TreeTable table = new TreeTable(new TreeTableModelAdapter(new DefaultTreeTableModel<>(house)) {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getValue(Object element, int column) {
                    return element.toString();
                }

                @Override
                public void setValue(Object element, int column, Object value) {
                }
            });
            TreeTableTransferHandler handler = new TreeTableTransferHandler();
            table.setTransferHandler(handler);
            List<String> rows = new ArrayList<>();
            // Rows are found by their text, so the test does not depend on which row index each
            // floor gets.
            for (int r = 0; r < table.getRowCount(); r++) {
                rows.add(String.valueOf(table.getValueAt(r)));
            }
            int eg = rows.indexOf("EG");
            int og = rows.indexOf("OG");
            table.setRowSelectionInterval(eg, eg);
            table.addRowSelectionInterval(og, og);
            Clipboard clipboard = new Clipboard("Ziehen");
            handler.exportToClipboard(table, clipboard, TransferHandler.MOVE);
            DataFlavor flavor = TreeTableTransferHandler.TreeTableTransferable.treetableNodeDataFlavor;
            try {
                // The clipboard holds the nodes of the selected rows in row order.
                assertEquals(List.<TreeNode>of(ground, upper), clipboard.getData(flavor));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // a drop is taken only on exactly one selected row
            assertTrue(!handler.canImport(table, new DataFlavor[] {flavor}));
            table.setRowSelectionInterval(og, og);
            assertTrue(handler.canImport(table, new DataFlavor[] {flavor}));
        });
    }
}
