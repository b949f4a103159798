/*
 * A right-aligned renderer that shows Long cell values as readable sizes through formatFileSize.
 * formatFileSize picks B, KB, MB or GB using powers of 1024. Values that are not Long keep the
 * text set by DefaultTableCellRenderer.
 */
package de.daldavik.lang.ctrl.table;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FileSizeTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -7239674345459668235L;

    /**
     * The KB format shows no fraction digits. The MB and GB formats use "#.##", so they show up to
     * two. Because the KB format uses the default-locale pattern, grouping separators may appear,
     * as in "1,023".
     */
    private static final NumberFormat KB_FILE_SIZE_FORMAT = new DecimalFormat();
    private static final NumberFormat MB_FILE_SIZE_FORMAT = new DecimalFormat( "#.##" );
    private static final NumberFormat GB_FILE_SIZE_FORMAT = new DecimalFormat( "#.##" );

    static {
        KB_FILE_SIZE_FORMAT.setMinimumFractionDigits( 0 );
        KB_FILE_SIZE_FORMAT.setMaximumFractionDigits( 0 );

        MB_FILE_SIZE_FORMAT.setMinimumFractionDigits( 0 );
        MB_FILE_SIZE_FORMAT.setMaximumFractionDigits( 2 );
    }

    public FileSizeTableCellRenderer() {
        super();
        setHorizontalAlignment( SwingConstants.RIGHT );
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
        // The superclass sets the colors, the font and a text built from the value first. Only
        // Long values then get their text replaced.
        super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
        if ( value instanceof Long ) {
            setText( formatFileSize( ( ( Long )value ).longValue() ) );
        }

        return this;
    }

    public static String formatFileSize( long size ) {
        String strRet = "";
        double bytes = size;

        // Each branch is chosen by comparing against 1024, 1024² and 1024³. For example, 1536
        // bytes gives 1.5, which DecimalFormat's half-even rounding turns into "2 KB". 5242880
        // bytes gives "5 MB". Negative sizes also fall into this first branch and are printed as
        // they are.
        if ( bytes < 1024 ) {
            strRet = String.valueOf( ( int )bytes ) + "  B";
        }
        else if ( bytes < ( 1024 * 1024 ) ) {
            strRet = KB_FILE_SIZE_FORMAT.format( ( bytes / 1024.0 ) ) + " KB";
        }
        else if ( bytes < ( 1024 * 1024 * 1024 ) ) {
            strRet = MB_FILE_SIZE_FORMAT.format( ( bytes / 1024.0 / 1024.0 ) ) + " MB";
        }
        else {
            strRet = GB_FILE_SIZE_FORMAT.format( ( bytes / 1024.0 / 1024.0 / 1024.0 ) ) + " GB";
        }

        return ( strRet );
    }
}
