/*
 * Renders Boolean cells as a centered checkbox, reusing this one component for every cell. On the
 * first render it caches the table background and the look-and-feel alternate row color, and it
 * stripes unselected rows with these two colors. Selected rows take the table's selection colors.
 * The focused cell gets the look-and-feel focus border, and every other cell gets a one-pixel
 * empty border.
 */
package de.daldavik.lang.ctrl.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import sun.swing.DefaultLookup;

@SuppressWarnings("restriction")
public class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = -1712894742111403117L;

    /**
     * Unfocused cells keep an empty one-pixel margin on every side.
     */
    private static final Border noFocusBorder = new EmptyBorder( 1, 1, 1, 1 );

    private Color alternateBackgroundColor = null;
    private Color backgroundColor = null;

    public CheckBoxTableCellRenderer() {
        super();
        setBorderPainted( true );
        setOpaque( true );
        setHorizontalAlignment( SwingConstants.CENTER );
        setVerticalAlignment( SwingConstants.CENTER );
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
        // The color is copied into a plain Color from the first table rendered, and a later change
        // to that table's background is not picked up.
        if ( this.backgroundColor == null ) {
            Color c = table.getBackground();
            this.backgroundColor = new Color( c.getRGB() );
        }
        if ( this.alternateBackgroundColor == null ) {
            // When the look and feel defines no alternate row color, both stripes use the table
            // background and no striping shows. ConstraintsTableUI puts a default for this key
            // when none exists.
            this.alternateBackgroundColor = DefaultLookup.getColor( this, this.ui, "Table.alternateRowColor" );
            if ( this.alternateBackgroundColor == null ) {
                this.alternateBackgroundColor = this.backgroundColor;
            }
        }
        if ( isSelected ) {
            setForeground( table.getSelectionForeground() );
            super.setBackground( table.getSelectionBackground() );
        }
        else {
            Color background = this.backgroundColor;
            // Even rows (0, 2, 4 and so on) get the alternate color, and odd rows get the table
            // background.
            if ( ( row % 2 ) == 0 ) {
                background = this.alternateBackgroundColor;
            }
            setForeground( table.getForeground() );
            setBackground( background );
        }
        // Any value other than Boolean.TRUE, including null or a non-Boolean, shows as unchecked.
        setSelected( Boolean.TRUE.equals( value ) );
        if ( hasFocus ) {
            setBorder( UIManager.getBorder( "Table.focusCellHighlightBorder" ) );
        }
        else {
            setBorder( noFocusBorder );
        }
        return this;
    }
}
