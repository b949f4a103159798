/*
 * Edits Boolean cells with one shared JCheckBox. getTableCellEditorComponent loads the cell value
 * and the table's selection colors into the box. Any toggle of the box fires an item event that
 * stops editing at once, and the table then reads the box state back through getCellEditorValue.
 * An edit started with the mouse needs a double click.
 */
package de.daldavik.lang.ctrl.table;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class CheckBoxTableCellEditor extends AbstractCellEditor
    implements TableCellEditor, ItemListener {
    private static final long serialVersionUID = 7636585652889333417L;

    private JCheckBox checkBox = new JCheckBox();

    public CheckBoxTableCellEditor() {
        // Because the editor listens to its own box, a click that toggles it ends editing straight
        // away, so there is no separate commit step.
        this.checkBox.addItemListener( this );
        this.checkBox.setHorizontalAlignment( SwingConstants.CENTER );
        this.checkBox.setHorizontalTextPosition( SwingConstants.CENTER );
    }

    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
        // A value that is not a Boolean leaves the box with the state and colors left over from
        // the previous edit.
        if ( value instanceof Boolean ) {
            this.checkBox.setForeground( table.getSelectionForeground() );
            this.checkBox.setBackground( table.getSelectionBackground() );
            this.checkBox.setSelected( ( ( Boolean )value ).booleanValue() );
        }
        return this.checkBox;
    }

    public void setIcon( Icon defaultIcon ) {
        this.checkBox.setIcon( defaultIcon );
    }

    public void setSelectedIcon( Icon selectedIcon ) {
        this.checkBox.setSelectedIcon( selectedIcon );
    }

    @Override
    public Object getCellEditorValue() {
        // The value is read when editing stops, so it reflects the toggle that triggered
        // itemStateChanged.
        return new Boolean( this.checkBox.isSelected() );
    }

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged( ItemEvent e ) {
        fireEditingStopped();
    }

    /**
     * @see javax.swing.AbstractCellEditor#isCellEditable(java.util.EventObject)
     */
    @Override
    public boolean isCellEditable( EventObject e ) {
        boolean yeah = true;
        // A single mouse click returns false, and a double click passes on to the superclass
        // check. Events that are not mouse events, such as key presses, skip the click test
        // entirely.
        if ( e instanceof MouseEvent ) {
            yeah = ( ( MouseEvent )e ).getClickCount() == 2;
        }
        return ( yeah && super.isCellEditable( e ) );
    }
}
