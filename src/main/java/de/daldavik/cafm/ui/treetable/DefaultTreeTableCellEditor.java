/*
 * Edits a tree-table cell as text while keeping the tree look: a renderer panel supplies the
 * indentation and tree icons, and a text field placed inside it holds the editable value.
 * getTableCellEditorComponent first lets the renderer set up the row, then fills the text field;
 * getCellEditorValue reads the text field back as a String.
 */
package de.daldavik.cafm.ui.treetable;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 *
 * <p>
 * Zelleditor, der den Wert in einem {@code JTextField} innerhalb eines
 * {@link DefaultTreeTableCellRenderer} bearbeitet.
 *
 */
public class DefaultTreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = -454645807511001297L;

    /**
     * Der Renderer, damit alles gleich aussieht.
     */
    protected DefaultTreeTableCellRenderer renderer;
    /**
     * Das {@code JTextField}, in welchem der Wert angezeigt und bearbeitet
     * wird.
     */
    protected JTextField textField;

    public DefaultTreeTableCellEditor() {
        super();
        this.textField = new JTextField();
        // The label text is suppressed here so the value appears only in the text field, and
        // requestFocus calls on the panel go to the field instead.
        this.renderer = new DefaultTreeTableCellRenderer() {
            private static final long serialVersionUID = 3815323510874652741L;

            @Override
            public void requestFocus() {
                textField.requestFocus();
            }

            @Override
            protected void setTextByValue(Object value) {
            }

            @Override
            public void setText(String text) {
            }
        };
        // Added as the panel's last child, so the renderer's layout gives the field the remaining
        // width with a 5-pixel indent.
        this.renderer.add(this.textField);
    }

    @Override
    public Object getCellEditorValue() {
        return this.textField.getText();
    }

    protected String getText(Object value) {
        // A null value gives an empty text.
        return value == null ? "" : value.toString();
    }

    protected Icon getIcon(Object value) {
        return null;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
        Component c = this.renderer.getTableCellRendererComponent(table, value,
                                                                  isSelected, true, row, column);
        this.textField.setFont(this.renderer.label.getFont());
        this.textField.setText(this.getText(value));
        // Selecting all text lets typing replace the old value at once.
        this.textField.selectAll();
        Icon icon = this.getIcon(value);
        // A null icon keeps whatever label icon the renderer chose from the node's leaf and
        // expansion state.
        if (icon != null) {
            this.renderer.setIcon(icon);
        }
        return c;
    }
}
