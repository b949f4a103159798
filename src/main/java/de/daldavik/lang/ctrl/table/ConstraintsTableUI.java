/*
 * Replaces BasicTableUI painting so that a table is painted cell by cell, and so that each span of
 * a ConstraintsTable is painted once, as one merged cell at its anchor. paint works out the
 * visible row and column range. paintCell shrinks each cell area by the GridConstraint insets and
 * the table margins, then renders the cell or positions the active editor in that area. It then
 * fills the insets with the grid color as lines, or draws the plain right and bottom grid lines
 * when no constraint is set. For a ConstraintsTable it also installs a key listener that moves the
 * lead selection and steps over spans.
 */
package de.daldavik.lang.ctrl.table;

import de.daldavik.core.app.CommandLine;
import de.daldavik.core.util.debug.LoggingHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Table UI that paints spanned cells and per-cell grid line constraints.
 */
public class ConstraintsTableUI extends BasicTableUI {

    private static final Logger LOG = Logger.getLogger( ConstraintsTableUI.class.getName() );
    private static boolean debug = false;

    static {
        LOG.addHandler( LoggingHandler.getInstance() );
        // Any failure while reading the command line leaves debug false.
        try {
            debug = CommandLine.getInstance().hasOption( "debug" );
        }
        catch ( Exception ex ) {
        }
    }

    public ConstraintsTableUI() {
        // Supplies a light grey alternate row color only when the look and feel defines none.
        // CheckBoxTableCellRenderer reads this key for striping. The change goes into the global
        // UIManager defaults, so it applies to every table, not only this one.
        if ( UIManager.get( "Table.alternateRowColor" ) == null ) {
            UIManager.put( "Table.alternateRowColor", new Color( 245, 245, 245 ) );
        }
    }

    /**
     * Paint a representation of the <code>table</code> instance
     * that was set in installUI().
     *
     * @param g The Graphics Object
     * @param c A JComponent
     * @see ComponentUI#installUI
     * @see ComponentUI#paint
     * @see ComponentUI#update
     */
    @Override
    public void paint( Graphics g, JComponent c ) {
        Rectangle r = this.table.getVisibleRect();

        final boolean printing = this.table.isPaintingForPrint();

        ConstraintsTable.CellSpan firstRowCellSpan = null;
        if ( this.table instanceof ConstraintsTable ) {
            // The table's rowAtPoint and columnAtPoint are the span-aware overrides, so for a
            // ConstraintsTable these coordinates are already the anchor's.
            firstRowCellSpan = ( ( ConstraintsTable )this.table ).getCellSpan( this.table.rowAtPoint( new Point( r.x, r.y ) ),
                                                                               this.table.columnAtPoint( new Point( r.x, r.y ) ) );
        }

        // When not printing, a span that is partly scrolled above the viewport yields its anchor
        // row here. The anchor row is then inside the loop, so the span still gets painted.
        int firstRow = ( printing ? 0 : this.table.rowAtPoint( new Point( r.x, r.y ) ) );
        // The result is -1 when the bottom edge of the view lies below the last row, and the
        // fallback further down handles that case.
        int lastRow = ( printing ? ( this.table.getRowCount() - 1 ) : this.table.rowAtPoint( new Point( r.x, r.y + r.height ) ) );
        int firstCol = ( printing ? 0 : this.table.columnAtPoint( new Point( r.x, r.y ) ) );
        int lastCol = ( printing ? ( this.table.getColumnCount() - 1 ) : this.table.columnAtPoint( new Point( r.x + r.width, r.y + r.height ) ) );

        // lastRow becomes at least the row just past the top-left span. For example, an anchor at
        // row 3 with rowSpan 4 gives 7. A row beyond the row count is later rejected and logged by
        // paintCell.
        if ( firstRowCellSpan != null ) {
            if ( lastRow >= 0 ) {
                int lr = ( firstRowCellSpan.getCellAnchor().getRow() + firstRowCellSpan.getRowSpan() );
                lastRow = Math.max( lastRow, lr );
            }
        }
        // -1 means the visible area reaches past the last row or column, so painting runs through
        // to the end of the table.
        if ( lastRow < 0 ) {
            lastRow = this.table.getRowCount() - 1;
        }

        if ( lastCol < 0 ) {
            lastCol = this.table.getColumnCount() - 1;
        }

        // Both loops stop at once when firstRow or firstCol is -1, as happens with an empty table.
        for ( int row = firstRow; ( row >= 0 ) && ( row <= lastRow ); row++ ) {
            for ( int col = firstCol; ( col <= lastCol ) && ( firstCol >= 0 ); col++ ) {
                if ( this.table instanceof ConstraintsTable ) {
                    ConstraintsTable.CellAnchor currentCellAnchor = new ConstraintsTable.CellAnchor( row, col );
                    ConstraintsTable cTable = ( ConstraintsTable )this.table;

                    ConstraintsTable.CellSpan cellSpan = cTable.getCellSpan( row, col );
                    // Cells outside any span are painted at their own rectangle. Covered cells
                    // other than the anchor are skipped, so each merged rectangle is painted
                    // exactly once.
                    if ( ( cellSpan == null ) || ( !cellSpan.inside( row, col ) ) ) {
                        Rectangle cellRect = this.table.getCellRect( row, col, true );
                        paintCell( row, col, g, cellRect, null );
                    }
                    else {
                        if ( cellSpan.getCellAnchor().equals( currentCellAnchor ) ) {
                            // The anchor paints the union rectangle. The span is passed on so
                            // paintCell can take insets from both the anchor cell and the
                            // bottom-right cell.
                            Rectangle cellRect = cTable.getCellRect( cellSpan, true );
                            paintCell( row, col, g, cellRect, cellSpan );
                        }
                    }
                }
                else {
                    Rectangle cellRect = this.table.getCellRect( row, col, true );
                    paintCell( row, col, g, cellRect, null );
                }
            }
        }
    }

    private void paintCell( int row, int column, java.awt.Graphics g, java.awt.Rectangle area, ConstraintsTable.CellSpan cellSpan ) {
        GridConstraint gridConstraint = null;
        // The constraint is read from the client property on every cell. A value that is not a
        // GridConstraint is ignored, and the default grid lines are drawn instead.
        Object o = this.table.getClientProperty( GridConstraint.GRIDCONSTRAINT );
        if ( ( o != null ) && ( o instanceof GridConstraint ) ) {
            gridConstraint = ( GridConstraint )o;
        }

        Insets insets = gridConstraint != null ? gridConstraint.getLineConstraints( row, column ) : null;
        // For a span, top and left come from the anchor's insets, and bottom and right come from
        // the bottom-right covered cell's insets. Each side falls back to the other cell's value,
        // and then to 0. For example, an anchor at (1,1) with a 2 by 2 span takes i2 from cell
        // (2,2).
        if ( ( cellSpan != null ) && ( gridConstraint != null ) ) {
            Insets i1 = gridConstraint.getLineConstraints( row, column );
            Insets i2 = gridConstraint.getLineConstraints( ( cellSpan.getCellAnchor().getRow() + cellSpan.getRowSpan() - 1 ),
                                                           ( cellSpan.getCellAnchor().getColumn() + cellSpan.getColSpan() - 1 ) );
            insets = new Insets( ( i1 != null ? i1.top : i2 != null ? i2.top : 0 ),
                                 ( i1 != null ? i1.left : i2 != null ? i2.left : 0 ),
                                 ( i2 != null ? i2.bottom : i1 != null ? i1.bottom : 0 ),
                                 ( i2 != null ? i2.right : i1 != null ? i1.right : 0 )
            );
        }

        final int colMargin = this.table.getColumnModel().getColumnMargin();
        final int rowMargin = this.table.getRowMargin();

        if ( insets == null ) {
            insets = new Insets( 0, 0, 0, 0 );
        }

        // For example, a cell at 0,0 that is 100 by 20, with insets of 1 on every side and both
        // margins 1, becomes x 1, y 1, width 97 and height 17.
        area.setBounds( area.x + insets.left,
                        area.y + insets.top,
                        area.width - insets.left - insets.right - colMargin,
                        area.height - insets.top - insets.bottom - rowMargin
        );

        // The editor gets the same shrunken area, so it sits inside the drawn lines. For a span,
        // editCellAt has made the anchor the editing cell, so this matches the anchor's paint
        // call.
        if ( this.table.isEditing() && this.table.getEditingRow() == row && this.table.getEditingColumn() == column ) {
            Component component = this.table.getEditorComponent();
            component.setBounds( area );
            component.validate();
        }
        else if ( column >= 0 && column < this.table.getColumnCount()
                  && row >= 0 && row < this.table.getRowCount() ) {
            try {
                TableCellRenderer renderer = this.table.getCellRenderer( row, column );
                Component component = this.table.prepareRenderer( renderer, row, column );
                // A renderer component is added to the renderer pane only when it has no parent,
                // so the pane can paint it.
                if ( component.getParent() == null ) {
                    this.rendererPane.add( component );
                }
                // The margin is given back on a side that has a line, so the renderer reaches up
                // to that line. In the example above, the width of 97 becomes 98.
                this.rendererPane.paintComponent( g, component, this.table, area.x, area.y,
                                                  area.width + ( insets.right > 0 ? colMargin : 0 ),
                                                  area.height + ( insets.bottom > 0 ? rowMargin : 0 ),
                                                  true
                );
            }
            catch ( Exception ex ) { // ArrayIndexOutOfBound etc!
                LOG.log( Level.INFO, ex.getLocalizedMessage(), ex );
                // Returning here skips the grid lines for this cell. The graphics color has not
                // been changed yet at this point.
                return;
            }
        }
        else {
            LOG.log( Level.INFO, "paintCell(int, int, Graphics, Rectangle, CellSpan): row({0}) or column({1}) ArrayIndexOutOfBounds!", new Object[] { row, column } );
        }

        // The original color is restored after the lines are drawn, so later painting is not
        // tinted.
        Color originColor = g.getColor();
        g.setColor( this.table.getGridColor() );

        if ( gridConstraint != null ) {
            Graphics2D g2d = ( Graphics2D )g;
            // In the running example, this fills x 0, y 1, width 1 and height 18, the strip left
            // of the area including the row margin.
            if ( insets.left > 0 ) {
                g2d.fillRect( ( area.x - insets.left ), area.y, insets.left, area.height + rowMargin );
            }
            if ( insets.right > 0 ) {
                // The right line starts after the margin gap, at x = 1 + 97 + 1 = 99, which is the
                // last pixel column of the 100-pixel cell.
                g2d.fillRect( ( area.x + area.width + colMargin ), area.y, insets.right, area.height + rowMargin );
            }
            if ( insets.bottom > 0 ) {
                // The bottom line runs across the full cell: from x 0 with width 97 + 1 + 1 + 1 =
                // 100, at y = 1 + 17 + 1 = 19.
                g2d.fillRect( ( area.x - insets.left ), ( area.y + area.height + rowMargin ),
                              ( area.width + insets.left + insets.right + ( insets.right > 0 ? colMargin : 0 ) ), insets.bottom );
            }
            if ( insets.top > 0 ) {
                g2d.fillRect( ( area.x - insets.left ), ( area.y - insets.top ),
                              ( area.width + insets.left + insets.right + ( insets.right > 0 ? colMargin : 0 ) ), insets.top );
            }
        }
        else {
            // Without a constraint, only the right and bottom edges of the area are drawn,
            // following the table's show-lines flags.
            if ( this.table.getShowHorizontalLines() ) {
                g.drawLine( area.x, area.y + area.height, area.x + area.width, area.y + area.height );
            }
            if ( this.table.getShowVerticalLines() ) {
                g.drawLine( area.x + area.width, area.y, area.x + area.width, area.y + area.height );
            }
        }
        g.setColor( originColor );
    }

    @Override
    protected KeyListener createKeyListener() {
        // Only a ConstraintsTable gets the span-aware navigation, and any other table keeps the
        // standard key listener.
        if ( !( this.table instanceof ConstraintsTable ) ) {
            return super.createKeyListener();
        }
        else {
            return new KeyListener() {

                @Override
                public void keyTyped( KeyEvent e ) {
                }

                @Override
                public void keyReleased( KeyEvent e ) {
                }

                @Override
                public void keyPressed( KeyEvent e ) {
                    // dr and dc are the offsets to add to the lead row and lead column.
                    int dr = 0;
                    int dc = 0;
                    switch ( e.getKeyCode() ) {
                        case KeyEvent.VK_UP:
                            dr = -1;
                            break;
                        case KeyEvent.VK_DOWN:
                            dr = 1;
                            break;
                        case KeyEvent.VK_LEFT:
                            dc = -1;
                            break;
                        case KeyEvent.VK_RIGHT:
                            dc = 1;
                            break;
                        case KeyEvent.VK_PAGE_UP:
                            // Moves by the visible block height divided by the row height. For
                            // example, a 300-pixel block with 20-pixel rows moves 15 rows.
                            dr = ( -ConstraintsTableUI.this.table.getScrollableBlockIncrement( ConstraintsTableUI.this.table.getVisibleRect(),
                                                                                               SwingConstants.VERTICAL,
                                                                                               -1 ) / ConstraintsTableUI.this.table.getRowHeight() );
                            break;
                        case KeyEvent.VK_PAGE_DOWN:
                            dr = ( +ConstraintsTableUI.this.table.getScrollableBlockIncrement( ConstraintsTableUI.this.table.getVisibleRect(),
                                                                                               SwingConstants.VERTICAL,
                                                                                               -1 ) / ConstraintsTableUI.this.table.getRowHeight() );
                            break;
                        case KeyEvent.VK_HOME:
                            // Ctrl+Home subtracts the current lead row, which lands on row 0.
                            // Plain Home does the same for the column, which lands on column 0.
                            if ( ( e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK ) == InputEvent.CTRL_DOWN_MASK ) {
                                dr = ( -ConstraintsTableUI.this.table.getSelectionModel().getLeadSelectionIndex() );
                            }
                            else {
                                dc = ( -ConstraintsTableUI.this.table.getColumnModel().getSelectionModel().getLeadSelectionIndex() );
                            }
                            break;
                        case KeyEvent.VK_END:
                            if ( ( e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK ) == InputEvent.CTRL_DOWN_MASK ) {
                                // Ctrl+End lands on the last row. For example, with 10 rows and
                                // the lead on row 3, dr is 6, which reaches row 9.
                                dr = ( ConstraintsTableUI.this.table.getRowCount()
                                       - ConstraintsTableUI.this.table.getSelectionModel().getLeadSelectionIndex()
                                       - 1 );
                            }
                            else {
                                dc = ( ConstraintsTableUI.this.table.getColumnCount()
                                       - ConstraintsTableUI.this.table.getColumnModel().getSelectionModel().getLeadSelectionIndex()
                                       - 1 );
                            }
                            break;
                        default:
                            break;
                    }
                    // Other keys leave both offsets at 0, so they pass through unconsumed.
                    if ( ( dr != 0 ) || ( dc != 0 ) ) {
                        int sr = ConstraintsTableUI.this.table.getSelectionModel().getLeadSelectionIndex();
                        int sc = ConstraintsTableUI.this.table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

                        sr += dr;
                        sc += dc;

                        // If the target cell is inside a span, moving up or left snaps to the
                        // anchor. Moving down or right steps past the span, unless the target is
                        // the anchor itself.
                        final ConstraintsTable.CellSpan cellSpan = ( ( ConstraintsTable )ConstraintsTableUI.this.table ).getCellSpan( sr, sc );
                        if ( cellSpan != null ) {
                            final ConstraintsTable.CellAnchor cellAnchor = cellSpan.getCellAnchor();
                            if ( dr < 0 ) {
                                sr = cellAnchor.getRow();
                                sc = cellAnchor.getColumn();
                            }
                            else if ( dr > 0 ) {
                                int ar = cellAnchor.getRow();
                                // For example, take a span anchored at row 2 with rowSpan 3. Down
                                // from row 1 lands on the anchor and stays at 2. Down from row 2
                                // lands on row 3, which becomes 2 + 3 = 5, the first row below the
                                // span. A result past the last row falls back to the anchor.
                                sr = ( ( sr == ar ) ? ar : ( ar + cellSpan.getRowSpan() ) );

                                sc = cellAnchor.getColumn();
                                if ( sr >= ConstraintsTableUI.this.table.getRowCount() ) {
                                    sr = ar;
                                }
                            }
                            if ( dc > 0 ) {
                                int ac = cellAnchor.getColumn();
                                sr = cellAnchor.getRow();
                                sc = ( ( sc == ac ) ? ac : ( ac + cellSpan.getColSpan() ) );
                                if ( sc >= ConstraintsTableUI.this.table.getColumnCount() ) {
                                    sc = ac;
                                }
                            }
                            else if ( dc < 0 ) {
                                sr = cellAnchor.getRow();
                                sc = cellAnchor.getColumn();
                            }
                        }

                        // An axis whose target is out of range keeps its lead. For example,
                        // pressing up on row 0 gives -1, so the lead row stays at 0.
                        if ( ( sr < ConstraintsTableUI.this.table.getRowCount() ) && ( sr >= 0 ) ) {
                            ConstraintsTableUI.this.table.getSelectionModel().setLeadSelectionIndex( sr );
                        }
                        if ( ( sc < ConstraintsTableUI.this.table.getColumnCount() ) && ( sc >= 0 ) ) {
                            ConstraintsTableUI.this.table.getColumnModel().getSelectionModel().setLeadSelectionIndex( sc );
                        }

                        // getCellRect here is the span-aware override, so the whole merged cell is
                        // scrolled into view.
                        ConstraintsTableUI.this.table.scrollRectToVisible( ConstraintsTableUI.this.table.getCellRect( sr, sc, true ) );

                        // Consuming the event stops the table's standard key bindings from moving
                        // the selection a second time.
                        e.consume();
                    }
                }
            };
        }
    }
}
