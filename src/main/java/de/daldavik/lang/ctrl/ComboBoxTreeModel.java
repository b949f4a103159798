/*
 * Presents the visible rows of an internal JTree as combo box entries: element i is the node at
 * tree row i, so order and count follow the tree's expansion and root visibility. setRoot builds a
 * fresh ExtendedTree over a DefaultTreeModel, calls ExtendedTree.expandAll on it and selects the
 * root. The selection is held separately and is not checked against the rows. The renderer reads
 * the package-visible tree field to draw nodes as that tree would. main wires a demo in which a
 * JTree and a combo box over the same root keep each other's selection in step.
 */
package de.daldavik.lang.ctrl;

import de.daldavik.lang.ctrl.tree.ExtendedTree;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A model acting as a {@link ComboBoxModel} showing a {@link JTree}.
 * 
 *
 * @param <T>
 *            The type of {@link TreeNode} displayed through this model in the tree.
 */
public class ComboBoxTreeModel<T extends TreeNode> extends AbstractListModel<T> implements ComboBoxModel<T> {

	private static final long			serialVersionUID	= -9183487840980426019L;

	/**
	 * Package-visible so ComboBoxTreeRenderer can reach this tree and its cell renderer.
	 */
	JTree tree;
	private Object selectedObject = null;

	public ComboBoxTreeModel(T rootNode) {
		setRoot(rootNode);
	}

	/**
	 * Each call replaces the whole tree, so a root visibility set earlier on the old tree is not
	 * carried over.
	 */
	public void setRoot(T rootNode) {
		tree = new ExtendedTree(new DefaultTreeModel(rootNode));
		ExtendedTree.expandAll(tree);
		setSelectedItem(rootNode);
	}

	@SuppressWarnings("unchecked")
	public T getRoot() {
		return (T) tree.getModel().getRoot();
	}

	/**
	 * Hiding the root while it is selected moves the selection to row 0, now its first child. If
	 * the root has no children, row 0 yields null and the selection is cleared.
	 */
	public void setRootVisible(boolean visible) {
		tree.setRootVisible(visible);
		if (tree.getModel().getRoot() == getSelectedItem()) {
			setSelectedItem(getElementAt(0));
		}
	}

	public boolean isRootVisible() {
		return tree.isRootVisible();
	}

	@Override
	public Object getSelectedItem() {
		return selectedObject;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// Unlike ComboBoxListModel, any object is accepted. An equal item fires no event.
		if ((selectedObject != null && !selectedObject.equals(anItem)) || selectedObject == null && anItem != null) {
			selectedObject = anItem;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public T getElementAt(int index) {
		T o = null;
		// JTree.getPathForRow returns null for rows outside the current range, so such indices
		// give null rather than an exception.
		TreePath tp = tree.getPathForRow(index);
		if (tp != null)
			o = (T) tp.getLastPathComponent();
		return o;
	}

	@Override
	public int getSize() {
		// The count changes whenever tree nodes are expanded or collapsed.
		return tree.getRowCount();
	}

	/**
	 * Lets callers announce a whole-content change, for example after editing nodes of the tree.
	 */
	public void fireContentsChanged(Object source) {
		super.fireContentsChanged(source, -1,-1);
	}

	public static void main(String[] args) {
		JFrame f = new JFrame("ComboBoxTree-Test");
		JPanel p = new JPanel(new BorderLayout());

		JTree tree = new JTree();

		p.add(new JScrollPane(tree), BorderLayout.CENTER);
		ComboBoxTreeModel<TreeNode> model = new ComboBoxTreeModel<>((TreeNode) tree.getModel().getRoot());
		JComboBox<TreeNode> cb = new JComboBox<>(model);
		cb.setRenderer(new ComboBoxTreeRenderer(model));
		p.add(cb, BorderLayout.NORTH);

		// Selecting in the tree selects the same node in the combo box model.
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				model.setSelectedItem(e.getPath().getLastPathComponent());
			}
		});

		cb.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events are used; the tree path is rebuilt from the node's
				// ancestors via ExtendedTree.getPath.
				if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == cb) {
					TreeNode[] tns = ExtendedTree.getPath((TreeNode) e.getItem());
					tree.setSelectionPath(new TreePath(tns));
				}
			}
		});
		f.add(p);
		f.pack();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}

}
