/*
 * Draws each combo box entry with the cell renderer of the model's internal JTree and indents it
 * by depth. The class also implements Icon: getListCellRendererComponent stores the tree label's
 * icon and the depth in fields, then installs itself as its own icon. paintIcon and getIconWidth
 * read those fields, so painting relies on the render call for the same cell having run just
 * before.
 */
package de.daldavik.lang.ctrl;

import de.daldavik.core.ui.image.ColorIcon;
import de.daldavik.lang.app.util.LangNaming;
import de.daldavik.lang.ctrl.tree.ExtendedTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * {@link javax.swing.ListCellRenderer} to show a {@link javax.swing.JTree} rendering in a
 * {@link javax.swing.JComboBox}.
 * 
 *
 */
public class ComboBoxTreeRenderer extends DefaultListCellRenderer implements Icon {

	private static final long			serialVersionUID	= 1618842084504760772L;

	private static final int space = 10;

	/**
	 * Transparent 1x1 icon painted when the tree renderer supplies none.
	 */
	private static final Icon nullIcon = new ColorIcon(new Color(0,0,0,0), new Dimension(1,1));
	private Icon icon = null;
	/**
	 * Indent level in steps of space pixels; it is reset on every render of a TreeNode.
	 */
	private int depth = 0;
	private ComboBoxTreeModel model;

	public ComboBoxTreeRenderer(ComboBoxTreeModel model) {
		this.model = model;
	}


	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Doubles the plain label's preferred width, giving room for the indent and tree icon that
		// getIconWidth adds.
		dim.width *= 2;
		return dim;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof TreeNode) {
			TreeNode tn = (TreeNode) value;
			TreeNode[] tns = ExtendedTree.getPath(tn);
			TreePath tp = new TreePath(tns);
			// The node is rendered as expanded, and its leaf state comes from the node itself.
			Component c = model.tree.getCellRenderer().getTreeCellRendererComponent(model.tree, tn, isSelected, true, tn.isLeaf(), index, cellHasFocus);
			icon = null;
			if (c instanceof JLabel) {
				// Only the decorated tree label's icon is kept. The text shown comes from the list
				// renderer's value.toString().
				LangNaming.Decorator.decorateJLabel((JLabel) c, value);
				icon = ((JLabel)c).getIcon();
			}
			// indent by tree depth, except for the closed combo box display (index < 0)
			depth = index < 0 ? 0 : tp.getPathCount() + (model.isRootVisible() ? -1 : -2);
			// Example: with the root visible, a node at root/a/b has path count 3 and depth 2,
			// giving a 20-pixel indent. With the root hidden it gets depth 1 and a 10-pixel
			// indent.
			setIcon(this);
		}
		else if (value == null) {
			setText("");
		}
		return this;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (icon != null)
			icon.paintIcon(c, g, x + depth * space, y);
		else
			nullIcon.paintIcon(c, g, x + depth * space, y);

	}

	@Override
	public int getIconWidth() {
		// The width includes the indent, so the label's text starts after it.
		return icon != null ? icon.getIconWidth() + depth * space : depth * space;
	}

	@Override
	public int getIconHeight() {
		// Height is 0 when the tree renderer gave no icon.
		return icon != null ? icon.getIconHeight() : 0;
	}


}
