/*
 * Renders a tree-table cell as a panel with three children in a row: an empty component whose
 * width is the node's indentation, a label for the expand or collapse handle, and a label for the
 * node icon and value text. getTableCellRendererComponent looks up the row's node in the
 * TreeTableModelAdapter, picks the icons from its leaf and expansion state, computes the
 * indentation, sets colours, border and font, and then calls the overridable hooks for text, icon
 * and tooltip. The same panel is returned for every cell, so settings a call does not overwrite
 * carry over from the previous cell.
 */
package de.daldavik.cafm.ui.treetable;

import de.daldavik.core.ui.image.ColorIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * This cell renderer could be extended.
 *
 */
public class DefaultTreeTableCellRenderer extends JPanel implements TableCellRenderer {

    /**
     * Die Einrückung pro Baumebene in Pixeln.
     */
    public static final int INDENT = 16;

    private static final long serialVersionUID = 2893842417970792799L;
    private static final Border SAFE_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
    private static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
    /**
     * Der Rahmen für Zellen ohne Fokus.
     */
    protected static Border noFocusBorder = DefaultTreeTableCellRenderer.DEFAULT_NO_FOCUS_BORDER;
    /**
     * Die Tiefe im Baum.
     */
    private int depth = 0;
    /**
     * Ersetzt die Funktionalität eines {@code JTree} bei der Einrückung
     * des aktuellen Knotens.
     */
    private final DepthComponent tiefe = new DepthComponent();
    /**
     * Die Darstellung der Baum-Icons.
     */
    private final JLabel treeIcon = new JLabel(" ");
    /**
     * Das Label, in dem der anzuzeigende Wert dargestellt wird.
     */
    protected JLabel label = new JLabel();

    public DefaultTreeTableCellRenderer() {
        // MyLayout places the children by their index, which is the order they are added here:
        // indentation first, then the tree icon, then the label.
        super(new MyLayout());
        this.add(tiefe);
        this.add(treeIcon);
        this.add(label);
    }

    @Override
    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The table's model must be a TreeTableModelAdapter; any other model fails this cast.
        TreeTableModelAdapter ttm = (TreeTableModelAdapter) table.getModel();
        TreeTableModelAdapter.Node node = ttm.getNodeAt(row);
        // With no node for the row, both icons stay as the previous call left them.
        if (node != null) {
            if (node.isLeaf()) {
                // Leaf rows show the look-and-feel leaf icon; other rows show the open or closed
                // icon depending on expansion.
                label.setIcon(UIManager.getIcon("Tree.leafIcon"));
                Icon icon = UIManager.getIcon("Tree.expandedIcon");
                // A fully transparent icon the size of the expanded handle keeps leaf labels
                // aligned with expandable siblings.
                setTreeIcon(new ColorIcon(new Color(0xff, 0xff, 0xff, 0),
                                          new Dimension(icon.getIconWidth(), icon.getIconHeight())));
            } else {
                if (node.isExpanded()) {
                    label.setIcon(UIManager.getIcon("Tree.openIcon"));
                    // A handle is drawn only if the model reports children; otherwise an invisible
                    // icon of the handle's size holds the space.
                    if (ttm.getTreeTableModel().getChildCount(value) > 0) {
                        setTreeIcon(new TreeIcon(UIManager.getIcon("Tree.expandedIcon")));
                    } else {
                        setTreeIcon(new ColorIcon(new Color(0xff, 0xff, 0xff, 0),
                                                  new Dimension(UIManager.getIcon("Tree.expandedIcon").getIconWidth(),
                                                                UIManager.getIcon("Tree.expandedIcon").getIconHeight())));
                    }
                } else {
                    label.setIcon(UIManager.getIcon("Tree.closedIcon"));
                    int childCount = ttm.getTreeTableModel().getChildCount(value);
                    // A collapsed node with no children gets an invisible placeholder sized like
                    // the collapsed handle instead of a handle.
                    if (childCount == 0) {
                        setTreeIcon(new ColorIcon(new Color(0xff, 0xff, 0xff, 0),
                                                  new Dimension(UIManager.getIcon("Tree.collapsedIcon").getIconWidth(),
                                                                UIManager.getIcon("Tree.collapsedIcon").getIconHeight())));
                    } else {
                        setTreeIcon(new TreeIcon(UIManager.getIcon("Tree.collapsedIcon")));
                    }
                }
            }
        }
        TreeTableModelAdapter.Node rootNode = ttm.getNodeAt(0);
        if (node != null && rootNode != null) {
            // Indentation is relative to the node in row 0, not to the model root: a node at depth
            // 3 below a row-0 node at depth 1 gets (3 - 1) * 16 = 32 pixels.
            depth = (node.getDepth() - rootNode.getDepth()) * INDENT;
        } else {
            depth = 0;
        }
        if (isSelected) {
            this.setBackground(table.getSelectionBackground());
            label.setForeground(table.getSelectionForeground());
        } else {
            Color bg = Color.WHITE;
            // Rows 1, 3, 5 and so on get the alternate colour; for row 0 the Java remainder -1 % 2
            // is -1, so it stays white like the other even rows.
            if ((row - 1) % 2 == 0) {
                Color alternateColor = UIManager.getColor("Table.alternateRowColor");
                if (alternateColor != null) {
                    this.setBackground(alternateColor);
                } else {
                    this.setBackground(bg);
                }
            } else {
                this.setBackground(bg);
            }
            label.setForeground(table.getForeground());
        }
        if (hasFocus) {
            Border border = null;
            if (isSelected) {
                // Selected focused cells prefer the selected-focus border and fall back to the
                // plain focus border when the look-and-feel defines none.
                border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
            }
            if (border == null) {
                border = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
            this.setBorder(border);
        } else {
            this.setBorder(this.getNoFocusBorder());
        }
        this.setFont(table.getFont());
        // The hooks run in this order because the default setToolTipTextByValue reads the label
        // text that setTextByValue has just set.
        setTextByValue(value);
        setIconByValue(value);
        this.setToolTipTextByValue(value);
        return this;
    }

    /**
     *
     * @return the bounds of the treeIcon.
     */
    Rectangle getTreeIconBounds() {
        return treeIcon.getBounds();
    }

    /**
     * Every icon is wrapped in TreeIcon, so the transparent placeholders are painted in XOR mode
     * too.
     */
    protected void setTreeIcon(Icon icon) {
        if (icon instanceof TreeIcon) {
            treeIcon.setIcon(icon);
        } else {
            treeIcon.setIcon(new TreeIcon(icon));
        }
    }

    /*
     * Falls kein Tooltip gesetzt ist, wird der nicht leere Text des Labels
     * verwendet.
     */
    @Override
    public String getToolTipText() {
        return Optional
                .ofNullable(super.getToolTipText())
                .orElseGet(() -> Optional
                        .ofNullable(label.getText())
                        .filter(text -> text.trim().length() > 0)
                        .orElse(null));
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
    }

    /**
     * A null value clears the label text instead of showing the word null.
     */
    protected void setTextByValue(Object value) {
        label.setText(Optional
                .ofNullable(value)
                .map(Object::toString)
                .orElse(null));
    }

    protected void setIconByValue(Object value) {
        // kann überschrieben werden
    }

    /**
     * Es muss setFont() überschrieben werden, damit auch das Label die Schrift
     * erhält. setFont() wird bereits beim Initialisieren des Panels
     * aufgerufen, wenn das Label noch nicht initialisiert ist.
     *
     * @param font
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        Optional
                .ofNullable(label)
                .ifPresent(lbl -> lbl.setFont(font));
    }

    /**
     *
     * Default implementation. Sets the text of the label as tooltip text.
     *
     * @param value Der Wert, für den der Tooltip Text hergestellt
     * wird. Der ist in diesem Standard {@code label.getText()}.
     */
    protected void setToolTipTextByValue(Object value) {
        // Set again on every render, so a tooltip from an earlier cell never carries over.
        setToolTipText(label.getText());
    }

    /**
     * Sets the indentation in pixels that DepthComponent reports as its width; the next
     * getTableCellRendererComponent call recomputes it.
     */
    protected void setDepth(int depth) {
        this.depth = depth;
    }

    private Border getNoFocusBorder() {
        // Uses the look-and-feel's Table.cellNoFocusBorder when it exists, except that without a
        // security manager a noFocusBorder replaced by a subclass with another non-null border
        // wins; with a security manager only the look-and-feel border or SAFE_NO_FOCUS_BORDER is
        // returned, and otherwise noFocusBorder is used when the look-and-feel defines none.
        Border border = UIManager.getBorder("Table.cellNoFocusBorder");
        if (System.getSecurityManager() != null) {
            if (border != null) {
                return border;
            } else {
                return DefaultTreeTableCellRenderer.SAFE_NO_FOCUS_BORDER;
            }
        } else if (border != null) {
            if (DefaultTreeTableCellRenderer.noFocusBorder == null
                    || DefaultTreeTableCellRenderer.noFocusBorder == DefaultTreeTableCellRenderer.DEFAULT_NO_FOCUS_BORDER) {
                return border;
            }
        }
        return DefaultTreeTableCellRenderer.noFocusBorder;
    }

    /**
     * Wraps an icon so it is painted through a Graphics in XOR mode against white, while reporting
     * the wrapped icon's size unchanged.
     */
    private class TreeIcon implements Icon {

        private final Icon icon;

        TreeIcon(Icon icon) {
            this.icon = icon;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setXORMode(Color.WHITE);
            icon.paintIcon(c, g, x, y);
        }

        @Override
        public int getIconWidth() {
            return icon.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return icon.getIconHeight();
        }
    }

    /**
     * Its preferred width is the current indentation in pixels and its height one INDENT, so at
     * the row-0 depth it takes no width at all.
     */
    class DepthComponent extends JComponent {

        private static final long serialVersionUID = -8834297068346256479L;

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(DefaultTreeTableCellRenderer.this.depth,
                                 DefaultTreeTableCellRenderer.INDENT);
        }
    }

    /**
     * Standard-Layout des Cell Renderers. Ordnet die Komponenten
     * {@code tiefe}, {@code treeIcon} und {@code label} nebeneinander an.
     *
     */
    static class MyLayout implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // Preferred size is the sum of the children's widths and the tallest child's height;
            // minimumLayoutSize does the same with minimum sizes.
            Dimension dim = new Dimension();
            for (Component c : parent.getComponents()) {
                Dimension d = c.getPreferredSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            return dim;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension();
            for (Component c : parent.getComponents()) {
                Dimension d = c.getMinimumSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            return dim;
        }

        /**
         * All components but the last get their preferred width, the last
         * component gets the remaining width. A {@code JTextField} as last
         * component is indented by 5 pixels.
         *
         * @param parent The Container itself.
         */
        @Override
        public void layoutContainer(Container parent) {
            Dimension size = parent.getSize();
            int x = 0;
            for (int i = 0; i < parent.getComponentCount() - 1; i++) {
                Component c = parent.getComponent(i);
                Dimension d = c.getPreferredSize();
                // Each child is centred vertically: a 16-pixel child in a 20-pixel cell is placed
                // at y = (20 - 16) / 2 = 2.
                c.setBounds(x, (size.height - d.height) / 2, d.width, d.height);
                x += d.width;
            }
            Component c = parent.getComponent(parent.getComponentCount() - 1);
            Dimension d = c.getPreferredSize();
            int li = (c instanceof JTextField) ? 5 : 0;
            c.setBounds(x + li, (size.height - d.height) / 2,
                        size.width - x - li, d.height);
        }

    }
}
