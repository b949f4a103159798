/*
 * Runs on the event dispatch thread to check two combo box models. One model flattens a tree into
 * rows in depth-first order with the root first. Its selection follows the combo box, and it drops
 * the root row when the root is hidden. The other model, a list model, holds no entries and must
 * reject an item typed into an editable combo box.
 */
package de.daldavik.lang.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class ComboBoxTreeModelTest {

    @Test
    void theComboBoxListsTheWholeTreeInRowOrder() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("JTree");
            DefaultMutableTreeNode food = new DefaultMutableTreeNode("food");
            DefaultMutableTreeNode pizza = new DefaultMutableTreeNode("pizza");
            root.add(new DefaultMutableTreeNode("colors"));
            root.add(food);
            food.add(pizza);
            ComboBoxTreeModel<TreeNode> model = new ComboBoxTreeModel<>(root);
            JComboBox<TreeNode> comboBox = new JComboBox<>(model);
            comboBox.setRenderer(new ComboBoxTreeRenderer(model));

            // The rows are JTree, colors, food and pizza, so a child such as pizza comes right
            // after its parent food.
            assertEquals(4, model.getSize());
            assertSame(pizza, model.getElementAt(3));
            // With no call to select anything, the first row, the root, is already the selected
            // item.
            assertSame(root, comboBox.getSelectedItem());
            comboBox.setSelectedIndex(3);
            assertSame(pizza, model.getSelectedItem());
            model.setRootVisible(false);
            // With the root hidden, colors, food and pizza are left, so the count is 3.
            assertEquals(3, model.getSize());
        });
    }

    @Test
    void anItemTypedIntoAnEmptyListComboBoxIsIgnored() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<String> comboBox = new JComboBox<>(new ComboBoxListModel<>());
            comboBox.setEditable(true);
            comboBox.setSelectedItem("Haus A");
            // The list has no entries, so the typed text is not taken and the selection stays
            // null.
            assertNull(comboBox.getSelectedItem());
        });
    }
}
