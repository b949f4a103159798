/*
 * A table that lets rectangular blocks of cells merge into spans, each span addressed by its
 * top-left anchor cell. Spans are kept in a list and searched linearly. getCellRect, rowAtPoint,
 * columnAtPoint, editCellAt and getValueAt all redirect a cell inside a span to its anchor, so the
 * merged block acts as one cell holding the anchor's model value. ConstraintsTableUI, installed by
 * the constructor, does the span-aware painting and keyboard movement, and it reads an optional
 * GridConstraint stored as a client property.
 */
package de.daldavik.lang.ctrl.table;

import de.daldavik.core.ui.table.Table;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.table.TableModel;

public class ConstraintsTable extends Table {

    private static final long serialVersionUID = -4709222276002835954L;
    /**
     * Overlapping spans are not rejected. For a cell covered by more than one span, the span added
     * first wins in getCellSpan.
     */
    private final Collection<CellSpan> cellSpans = new ArrayList<CellSpan>( 2 );

    /**
     * Constructs a default {@code Table} that is initialized with a default
     * data model, a default column model, and a default selection
     * model.
     *
     */
    public ConstraintsTable() {
        this( null );
    }

    /**
     * Constructs a {@code Table} with <code>dm</code>
     * for the model. A default column model and selection model
     * are created.
     *
     * @param dm TheTableModel to use
     */
    public ConstraintsTable( TableModel dm ) {
        super( dm );
        // Installs the span-aware painter and key handling. Without it, spans would change
        // geometry and hit-testing but not how cells are painted.
        setUI( new ConstraintsTableUI() );
    }

    public void setGridConstraint( GridConstraint gridConstraint ) {
        // ConstraintsTableUI.paintCell reads this property again for every cell it paints.
        putClientProperty( GridConstraint.GRIDCONSTRAINT, gridConstraint );
    }

    public void addCellSpan( int row, int column, int rowSpan, int colSpan ) {
        // Neither bounds nor overlap are checked. A rowSpan or colSpan of 0 or less covers no
        // cells, so getCellSpan can never find such a span.
        this.cellSpans.add( new CellSpan( row, column, rowSpan, colSpan ) );
    }

    /**
     * Returns the first span in insertion order that contains the cell, or null when no span
     * covers it.
     */
    public CellSpan getCellSpan( int row, int column ) {
        CellSpan cellSpan = null;
        Iterator<CellSpan> iter = this.cellSpans.iterator();
        while ( iter.hasNext() ) {
            CellSpan cs = iter.next();
            if ( cs.inside( row, column ) ) {
                cellSpan = cs;
                break;
            }
        }
        return cellSpan;
    }

    public void removeCellSpan( CellSpan cellSpan ) {
        // CellSpan does not override equals, so only the same instance is removed.
        this.cellSpans.remove( cellSpan );
    }

    public void removeCellSpan( int row, int column ) {
        // When no span covers the cell, null is passed on and nothing is removed.
        removeCellSpan( getCellSpan( row, column ) );
    }

    public void clearCellSpans() {
        this.cellSpans.clear();
    }

    public CellAnchor getCellAnchor( int row, int column ) {
        CellAnchor cellAnchor = null;
        CellSpan cellSpan = getCellSpan( row, column );
        if ( cellSpan != null ) {
            cellAnchor = cellSpan.getCellAnchor();
        }
        return cellAnchor;
    }

    /**
     * Unions the plain rectangles of every covered cell. For example, an anchor at (1,2) with
     * rowSpan 2 and colSpan 3 unions the six cells in rows 1 and 2 and columns 2 to 4. It calls
     * super.getCellRect so the lookup does not recurse into span handling. The result is null when
     * either span size is 0 or less.
     */
    public Rectangle getCellRect( CellSpan cellSpan, boolean includeSpacing ) {
        Rectangle rect = null;

        CellAnchor anchor = cellSpan.getCellAnchor();
        for ( int c = anchor.column; c < ( anchor.column + cellSpan.colSpan ); c++ ) {
            for ( int r = anchor.row; r < ( anchor.row + cellSpan.rowSpan ); r++ ) {
                Rectangle re = super.getCellRect( r, c, includeSpacing );
                if ( rect == null ) {
                    rect = new Rectangle( re );
                }
                else {
                    rect = rect.union( re );
                }
            }
        }
        return rect;
    }

    /**
     * Every cell of a span returns the same merged rectangle, so scrolling and repainting treat
     * the block as one cell.
     */
    @Override
    public Rectangle getCellRect( int row, int column, boolean includeSpacing ) {
        Rectangle rect;
        final CellSpan cellSpan = getCellSpan( row, column );
        if ( cellSpan != null ) {
            rect = getCellRect( cellSpan, includeSpacing );
        }
        else {
            rect = super.getCellRect( row, column, includeSpacing );
        }
        return rect;
    }

    @Override
    public int rowAtPoint( Point p ) {
        // Both raw coordinates are needed because the anchor lookup takes row and column together.
        // For example, a point in row 5, column 3 inside a span anchored at (4,2) returns row 4. A
        // point outside the cells gives -1 from super, which normally matches no span.
        final int col = super.columnAtPoint( p );
        final int row = super.rowAtPoint( p );
        final CellAnchor cellAnchor = getCellAnchor( row, col );
        return ( cellAnchor == null ? row : cellAnchor.row );
    }

    @Override
    public int columnAtPoint( Point p ) {
        final int col = super.columnAtPoint( p );
        final int row = super.rowAtPoint( p );
        final CellAnchor cellAnchor = getCellAnchor( row, col );
        return ( cellAnchor == null ? col : cellAnchor.column );
    }

    @Override
    public boolean editCellAt( int row, int column, EventObject e ) {
        boolean bRet = false;

        final CellAnchor cellAnchor = getCellAnchor( row, column );
        if ( cellAnchor == null ) {
            bRet = super.editCellAt( row, column, e );
        }
        else {
            bRet = super.editCellAt( cellAnchor.row, cellAnchor.column, e );
        }

        return ( bRet );
    }

    @Override
    public Object getValueAt( int row, int column ) {
        Object oRet = null;

        final CellAnchor cellAnchor = getCellAnchor( row, column );
        if ( cellAnchor == null ) {
            oRet = super.getValueAt( row, column );
        }
        else {
            oRet = super.getValueAt( cellAnchor.row, cellAnchor.column );
        }

        return ( oRet );
    }

    @Override
    public void repaint( Rectangle r ) {
        // always repaints the whole visible area, regardless of the requested rectangle
        super.repaint( getVisibleRect() );
    }

    /**
     * An anchor plus row and column extents, fixed at construction since there are no setters.
     */
    public static class CellSpan {
        private CellAnchor cellAnchor;
        private int rowSpan;
        private int colSpan;

        public CellSpan( int row, int column, int rowSpan, int colSpan ) {
            this.cellAnchor = new CellAnchor( row, column );
            this.rowSpan = rowSpan;
            this.colSpan = colSpan;
        }

        public boolean inside( int row, int column ) {
            boolean bRet = false;

            // The ranges are half-open. An anchor at (1,2) with rowSpan 2 and colSpan 3 covers
            // rows 1 to 2 and columns 2 to 4, so row 3 is outside.
            if ( ( row >= this.cellAnchor.row )
                 && ( row < ( this.cellAnchor.row + this.rowSpan ) )
                 && ( column >= this.cellAnchor.column )
                 && ( column < ( this.cellAnchor.column + this.colSpan ) ) ) {
                bRet = true;
            }

            return ( bRet );
        }

        public CellAnchor getCellAnchor() {
            return ( this.cellAnchor );
        }

        public int getRowSpan() {
            return ( this.rowSpan );
        }

        public int getColSpan() {
            return ( this.colSpan );
        }
    }

    /**
     * A cell position. Its equals compares row and column, and ConstraintsTableUI relies on that
     * to detect the anchor cell while painting.
     */
    public static class CellAnchor {
        private int row;
        private int column;

        public CellAnchor( int row, int column ) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals( Object o ) {
            boolean bRet = false;

            if ( o instanceof CellAnchor ) {
                CellAnchor obj = ( CellAnchor )o;

                bRet = ( ( this.row == obj.row )
                        && ( this.column == obj.column ) );
            }
            else {
                bRet = super.equals( o );
            }

            return ( bRet );
        }

        public int getRow() {
            return ( this.row );
        }

        public int getColumn() {
            return ( this.column );
        }
    }
}
