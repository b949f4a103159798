/*
 * Transfer handler for a TreeTable that exports the tree nodes of the selected rows as one
 * collection. createTransferable stores the nodes in the nodes field as well as in the returned
 * transferable, canImport depends on that field, and exportDone clears it after a drag. Both move
 * and copy are offered as source actions.
 */
package de.daldavik.core.ui.dnd;

import de.daldavik.cafm.ui.treetable.TreeTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;

public class TreeTableTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 2350523924054895815L;
	private Collection<TreeNode> nodes = null;

	public TreeTableTransferHandler() {
		super();
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE | COPY;
	}

	@Override
	public Transferable createTransferable(JComponent c) {
		Transferable t = null;
		if (c instanceof TreeTable) {
			TreeTable treeTable = (TreeTable) c;
			int[] selRows = treeTable.getSelectedRows();
			if (selRows.length > 0) {
				// Replaced on every call, so the field holds the latest selection; the
				// transferable shares this same list.
				nodes = new ArrayList<>(2);

				for (int i = 0; i < selRows.length; i++) {
					// Each selected row's value is cast to TreeNode; a row holding another type
					// raises a ClassCastException.
					TreeNode node = (TreeNode) treeTable.getValueAt(selRows[i]);
					nodes.add(node);
				}
				if (nodes.size() > 0) {
					t = new TreeTableTransferable(nodes);
				}
			}
		}
		return t;
	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		boolean bRet = false;
		// Rebuilds from the target component's own selection, so import is allowed only when that
		// component is a TreeTable with exactly one selected row and one of the offered flavors
		// matches.
		Transferable t = createTransferable(comp);
		if ((t != null) && (nodes != null) && (nodes.size() == 1)) {
			for (DataFlavor df : transferFlavors) {
				if (t.isDataFlavorSupported(df)) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		super.exportDone(source, data, action);
		this.nodes = null;
	}

	public static class TreeTableTransferable implements Transferable {

		/**
		 * A JVM-local object flavor, so the node list is handed over by reference within this JVM
		 * rather than serialised.
		 */
		public static final DataFlavor treetableNodeDataFlavor = createConstant();
		private Collection<TreeNode> nodes = null;

		public TreeTableTransferable(Collection<TreeNode> nodes) {
			this.nodes = nodes;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			Object o = null;
			if (flavor.equals(treetableNodeDataFlavor)) {
				o = this.nodes;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
			return o;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { treetableNodeDataFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return treetableNodeDataFlavor.equals(flavor);
		}

		private static DataFlavor createConstant() {
			DataFlavor dataFlavor = null;
			try {
				dataFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.Collection");
			} catch (Exception e) {
				System.err.println(e.getLocalizedMessage());
			}
			return dataFlavor;
		}
	}
}
