/*
 * Transfer handler for a JTree that exports the last component of each selected path as tree
 * nodes. createTransferable wraps one node and several nodes differently, and the transferable
 * offers either a single-node flavor or a collection flavor depending on how many nodes it holds.
 * Both move and copy are offered, and exportDone is empty, so nothing is removed from the tree
 * here after a move.
 */
package de.daldavik.core.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 5152718910831034563L;

	public TreeTransferHandler() {
		super();
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE | COPY;
	}

	@Override
	public Transferable createTransferable(JComponent c) {
		Transferable t = null;
		if (c instanceof JTree) {
			JTree tree = (JTree) c;
			TreePath[] tps = tree.getSelectionPaths();
			// getSelectionPaths gives null when nothing is selected, which yields no transferable.
			if (tps != null) {
				Collection<TreeNode> treeNodes = new ArrayList<>(2);
				for (TreePath tp : tps) {
					TreeNode tn = (TreeNode) tp.getLastPathComponent();
					if (tn != null) {
						treeNodes.add(tn);
					}
				}
				// With one node the single-node constructor is used; both constructors copy into a
				// new list, so later selection changes do not alter the transfer.
				switch (treeNodes.size()) {
				case 0:
					break;
				case 1:
					t = new TreeTransferable(treeNodes.iterator().next());
					break;
				default:
					t = new TreeTransferable(treeNodes);
				}
			}
		}
		return t;
	}

	@Override
	public void exportDone(JComponent c, Transferable t, int action) {
	}

	public static class TreeTransferable implements Transferable {

		public static final DataFlavor treeNodeDataFlavor = createTreeNodeDataFlavor();
		public static final DataFlavor treeNodesDataFlavor = createTreeNodesDataFlavor();

		private Collection<TreeNode> nodes = null;

		public TreeTransferable(TreeNode node) {
			this.nodes = new ArrayList<>(2);
			this.nodes.add(node);
		}

		public TreeTransferable(Collection<TreeNode> nodes) {
			this.nodes = new ArrayList<>(nodes);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			Object o = null;
			// A one-node transfer answers both flavors here, though getTransferDataFlavors and
			// isDataFlavorSupported advertise only treeNodeDataFlavor for it; with several nodes
			// only treeNodesDataFlavor works, so asking three nodes for treeNodeDataFlavor throws
			// UnsupportedFlavorException.
			if ((nodes.size() == 1) && (flavor.equals(treeNodeDataFlavor))) {
				o = nodes.iterator().next();
			} else if (flavor.equals(treeNodesDataFlavor)) {
				o = nodes;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
			return o;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return (this.nodes.size() == 1) ? new DataFlavor[] { treeNodeDataFlavor } : new DataFlavor[] { treeNodesDataFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return (this.nodes.size() == 1) ? treeNodeDataFlavor.equals(flavor) : treeNodesDataFlavor.equals(flavor);
		}

		private static DataFlavor createTreeNodeDataFlavor() {
			DataFlavor dataFlavor = null;
			try {
				// Any failure leaves the flavor null.
				dataFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=javax.swing.tree.TreeNode");
			} catch (Exception e) {
			}
			return dataFlavor;
		}

		private static DataFlavor createTreeNodesDataFlavor() {
			DataFlavor dataFlavor = null;
			try {
				dataFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.Collection");
			} catch (Exception e) {
			}
			return dataFlavor;
		}

	}

}
