/*
 * Static helpers for Java2D painting: per-call flags kept as rendering hints on the Graphics2D,
 * text measuring, stroke scaling, a labelled info box kept inside its component, elliptical arcs
 * turned into polylines, GeneralPath polygons, extended-modifier tests, and splitting lines and
 * Bézier curves at a parameter t. The flags travel with the Graphics2D through nested paint calls;
 * a true flag is stored as a null hint value, false as Boolean.FALSE, and the getters read
 * anything that is not a Boolean as true. getArcGeometry samples points and hands them to
 * createPolygon.
 */
package de.daldavik.cafm.geom.j2d.util;

import de.daldavik.cafm.geom.j2d.export.Export;
import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.math.Convert2D3d;
import de.daldavik.cafm.math.Math2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class J2DUtil {

    private static final int HGAP = 5, VGAP = 5;
    /**
     * Used only to read the decimal separator of the default locale, so paintBox can line up
     * numbers on it.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();

    private J2DUtil() {
    }

    /**
     * If the substitution hint is set, it substitutes the painting of paintable on g and is
     * returned; with no hint, null is returned and nothing else happens.
     */
    public static Export.GraphicsSubstitution graphicsSubstitution( Graphics2DPaintable paintable, Graphics2D g ) {
        Object s = g.getRenderingHint( J2DView.KEY_GRAPHICS_SUBSTITUTION );
        if ( s != null ) {
            ( (Export.GraphicsSubstitution)s ).substitute( paintable, g );
        }

        return (Export.GraphicsSubstitution)s;
    }

    public static boolean isUseAttributes( Graphics2D g ) {
        Object object = g.getRenderingHint( J2DView.KEY_J2DVIEW_USEATTRIBUTES );
        if ( object instanceof Boolean ) {
            return (boolean)object;
        }
        return true;
    }

    public static void setUseAttributes( Graphics2D g, boolean useAttributes ) {
        // Passing true removes the flag by storing null, so isUseAttributes falls back to its
        // default of true; only false is stored explicitly.
        g.setRenderingHint( J2DView.KEY_J2DVIEW_USEATTRIBUTES, useAttributes ? null : false );
    }

    /**
     * A missing or non-Boolean hint counts as true, so children are painted unless
     * setPaintChildren(g, false) was called on this graphics context.
     */
    public static boolean isPaintChildren(Graphics2D graphics2D) {
        return Optional.ofNullable( graphics2D.getRenderingHint( J2DView.KEY_J2DVIEW_PAINTCHILDREN ) )
                                                         .filter( Boolean.class::isInstance )
                                                         .map( Boolean.class::cast )
                                                         .orElse( true );
    }

    public static void setPaintChildren(Graphics2D graphics2D, boolean paintChildren) {
        graphics2D.setRenderingHint( J2DView.KEY_J2DVIEW_PAINTCHILDREN, paintChildren ? null : false );
    }

    /**
     * A null string measures 0 instead of reaching the font metrics.
     */
    public static int stringWidth( String str, Font font, Graphics g ) {
        int width = 0;
        if ( str != null ) {
            width = g.getFontMetrics( font ).stringWidth( str );
        }
        return width;
    }

    /**
     * Divides the line width by scale, so a stroke drawn under a transform scaled by the same
     * factor keeps its width on screen; for example width 2 at scale 4 becomes 0.5. The cap, join,
     * miter limit, dash array and dash phase are carried over unscaled.
     */
    public static BasicStroke getScaledStroke( BasicStroke stroke, double scale ) {
        final float width = stroke.getLineWidth();
        final int endCap = stroke.getEndCap();
        final int lineJoin = stroke.getLineJoin();
        final float miterLimit = stroke.getMiterLimit();
        final float dashPhase = stroke.getDashPhase();
        final float[] dashArray = stroke.getDashArray();
        if ( Objects.nonNull( dashArray ) ) {
            return new BasicStroke( (float)( width / scale ), endCap, lineJoin, miterLimit, dashArray, dashPhase );
        }
        else {
            return new BasicStroke( (float)( width / scale ), endCap, lineJoin, miterLimit );
        }
    }

    /**
     * Height is ascent plus descent, truncated to int; leading is not included, and a null string
     * gives 0.
     */
    public static int stringHeight( String str, Font font, Graphics g ) {
        int height = 0;
        if ( str != null ) {
            FontMetrics fm = g.getFontMetrics( font );
            LineMetrics lm = fm.getLineMetrics( str, g );
            height = (int)( lm.getAscent() + lm.getDescent() );
        }
        return height;
    }

    /**
     * Draws a header and rows of right-aligned labels and values inside a frame, moving pos in
     * place (its z is reset to 0) so the box stays inside component, and returns the box bounds.
     * When width is 0 or less it is computed from the text; that path reads values[i] for every
     * label, so values must be at least as long as labels. The color of g stays changed after the
     * call.
     */
    public static Rectangle2D paintBox( Graphics2D g, Component component,
            Point3d pos, int width, String header,
            String[] labels, String[] values, Color[] colors ) {
        FontMetrics fm = g.getFontMetrics();
        double lineHeight = fm.getHeight();
        int colWidth = 0;
        // colWidth is the widest non-null label; labels are right-aligned against this column.
        for (String label : labels) {
            if ( label != null ) {
                colWidth = Math.max( colWidth, fm.stringWidth( label ) );
            }
        }
        int[] wx = new int[values.length];
        int dx = 0, w;
        String s;
        int io;
        // For each value holding the decimal separator, wx[i] is the pixel width of its integer
        // part and dx the largest of these; values without a separator get -1 and stay
        // left-aligned. With "12.5" and "3.75", "3.75" is later shifted right by width("12") minus
        // width("3"), so both separators line up.
        for ( int i = 0; i < values.length; i++ ) {
            if ( ( io = values[ i ].indexOf( DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator() ) ) >= 0 ) {
                s = values[ i ].substring( 0, io );
                w = fm.stringWidth( s );
                wx[ i ] = w;
                dx = Math.max( dx, w );
            }
            else {
                wx[ i ] = -1;
            }
        }

        // The automatic width is the larger of header width plus 10 and, per row, label column
        // plus value width plus dx.
        if ( width <= 0 ) {
            width = fm.stringWidth( header ) + 10;
            for ( int i = 0; i < labels.length; i++ ) {
                width = Math.max( width, colWidth + fm.stringWidth( values[ i ] ) + dx );
            }
        }
        Dimension vd = component.getSize();
        // Negative coordinates are pulled in to 5 pixels from the left or top edge.
        if ( pos.getX() < 0 ) {
            pos.set( 5, pos.getY(), 0 );
        }
        if ( pos.getY() < 0 ) {
            pos.set( pos.getX(), 5, 0 );
        }

        // Near the right edge the box moves to 15 pixels from it, near the bottom it moves up, and
        // near both it goes to the bottom-right corner. For a 400x300 component, width 100, line
        // height 15 and 4 labels: x above 290 and y above 300 - 61 + 25 = 264 moves pos to (285,
        // 209).
        if ( pos.getX() > vd.width - width - 10 && pos.getY() > vd.height - ( lineHeight * labels.length + 1 ) + 25 ) {
            pos.set( vd.getWidth() - width - 15, vd.height - ( lineHeight * labels.length + 1 + 30 ), 0 );
        }
        else if ( pos.getX() > vd.width - width - 10 ) {
            pos.set( vd.getWidth() - width - 15, pos.getY(), 0 );
        }
        else if ( pos.getY() > vd.height - ( lineHeight * labels.length + 1 ) + 20 ) {
            pos.set( pos.getX(), vd.height - ( lineHeight * labels.length + 1 + 30 ), 0 );
        }
        // Header, frame and the rule under the header are drawn in light gray before the row
        // colors are applied.
        g.setColor( Color.LIGHT_GRAY );
        g.drawString( header, (int)( pos.getX() + 5 + ( width - fm.stringWidth( header ) ) / 2 ), (int)( lineHeight + pos.getY() ) );
        // The frame is width + 10 wide and labels.length * lineHeight + 25 tall.
        g.drawRect( (int)pos.getX(), (int)pos.getY(), width + 10, (int)( labels.length * lineHeight + 25 ) );
        g.drawLine( (int)pos.getX(), (int)( lineHeight + 5 + pos.getY() ), (int)( width + 10 + pos.getX() ), (int)( lineHeight + 5 + pos.getY() ) );
        int height = (int)( lineHeight + 10 );
        for ( int i = 0; i < labels.length; i++ ) {
            // Row i has its baseline (i + 1) * lineHeight + 20 below pos; a row without a colors
            // entry keeps the color of the row before it.
            height = (int)( ( i + 1 ) * lineHeight + 20 + pos.getY() );
            if ( colors != null && colors.length > i ) {
                g.setColor( colors[ i ] );
            }
            if ( labels[ i ] != null ) {
                g.drawString( labels[ i ], (int)( pos.getX() + 5 + colWidth - fm.stringWidth( labels[ i ] ) ), height );
            }
            if ( values.length > i && values[ i ] != null ) {
                // Values start 5 pixels after the label column, shifted by dx - wx[i] so decimal
                // separators share one x position.
                g.drawString( values[ i ], (int)( pos.getX() + 10 + colWidth + ( wx[ i ] < 0 ? 0 : dx - wx[ i ] ) ), height );
            }
        }

        // After at least one row, height is the last baseline in absolute coordinates, so the
        // returned height runs from pos to 10 pixels below that baseline; the width leaves out the
        // frame's extra 10 pixels.
        return new Rectangle2D.Double( pos.getX(), pos.getY(),
                width, height + 10 - pos.getY() );
    }

    /**
     * Uses the same row formula as paintBox without the y offset: for one or more lines the result
     * is countLines * lineHeight + 20 (4 lines at line height 15 give 80); for none it is
     * lineHeight + 10.
     */
    public static int getBoxHeight( Graphics2D g, int countLines ) {
        FontMetrics fm = g.getFontMetrics();
        double lineHeight = fm.getHeight();
        int height = (int)( lineHeight + 10 );
        for ( int i = 0; i < countLines; i++ ) {
            height = (int)( ( i + 1 ) * lineHeight + 20 );
        }
        return height;
    }

    /**
     * Approximates an elliptical arc from startAngle to endAngle (radians) with a polyline; each
     * point is passed through Math2D.rotate with center and rotation. Equal angles give the full
     * ellipse as a closed shape.
     */
    public static Shape getArcGeometry( Point3d center, double startAngle, double endAngle, double radiusX, double radiusY,
            double rotation, boolean flipX ) {

        final double TwoPI = 2 * Math.PI;

        // The remainder keeps the sign of the dividend, so -π/2 stays -π/2 and is then shifted by
        // 2π to 3π/2; both angles end up in [0, 2π).
        startAngle = startAngle % TwoPI;
        startAngle = ( startAngle < 0 ? TwoPI + startAngle : startAngle );

        endAngle = endAngle % TwoPI;
        endAngle = ( endAngle < 0 ? TwoPI + endAngle : endAngle );

        // The sweep always runs forward from start to end: start 3π/2 and end π/2 give -π,
        // corrected to π, and a zero sweep becomes a full turn.
        double deltaAngle = endAngle - startAngle;
        if ( deltaAngle < 0 ) {
            deltaAngle = TwoPI + deltaAngle;
        }
        else if ( deltaAngle == 0 ) {
            deltaAngle = TwoPI;
        }

        // direction of the arc steps, reversed when mirrored on the x axis
        double drehsinnOderUnsinn = 1;
        // Mirroring negates the x part of the start and end unit vectors and takes their angles
        // against the positive x axis again; the sweep length computed above is kept, and the
        // steps then run backwards.
        if ( flipX ) {

            final Point3d ap = new Point3d( Math.cos( startAngle ),
                    Math.sin( startAngle ), 0 );
            final Point3d ep = new Point3d( Math.cos( endAngle ),
                    Math.sin( endAngle ), 0 );

            ap.set( -ap.getX(), ap.getY(), 0 );
            ep.set( -ep.getX(), ep.getY(), 0 );

            startAngle = Math2D.angle( new Point3d( .1, 0, 0 ), ap );
            endAngle = Math2D.angle( new Point3d( 10, 0, 0 ), ep );

            drehsinnOderUnsinn = -1;
        }

        final Point3d point = new Point3d();
        // Steps of 0.17 rad give 36 steps for a full turn; short sweeps halve the step until there
        // are at least two, so a 0.3 rad sweep ends with step 0.085 and 3 steps.
        double arcStep = 0.17;
        int steps = (int)( deltaAngle / arcStep );
        while ( steps <= 1 ) {
            arcStep /= 2;
            steps = (int)( deltaAngle / arcStep );
        }
        Point3d s;
        double angle = startAngle;
        // Holds the steps + 1 sampled points plus one extra point placed exactly at endAngle,
        // because steps * arcStep can fall short of the sweep.
        final Point3d[] points = new Point3d[ steps + 1 + 1 ];
        int idx = 0;

        for ( int i = 0; i <= steps; i++ ) {
            point.set( radiusX * Math.cos( angle ), radiusY * Math.sin( angle ), 0 );

            angle += ( arcStep * drehsinnOderUnsinn );

            s = new Point3d( center );
            s.set( s.getX() + point.getX(), s.getY() + point.getY(), 0 );
            s = Math2D.rotate( s, center, rotation );

            points[ idx++ ] = s;
        }

        point.set( radiusX * Math.cos( endAngle ), radiusY * Math.sin( endAngle ), 0 );

        s = new Point3d( center );
        s.set( s.getX() + point.getX(), s.getY() + point.getY(), 0 );
        s = Math2D.rotate( s, center, rotation );
        points[ idx++ ] = s;

        // The polygon is closed only when the final start and end angles are equal.
        return createPolygon( startAngle == endAngle, points );
    }


    /**
     * Builds a non-zero-winding path through the x and y of the points, ignoring z. No points
     * gives null, and one point gives a path that only moves to it. Otherwise it draws straight
     * segments, closing back to the first point when closed is true.
     */
    public static Shape createPolygon( final boolean closed, final Point3d... pnts ) {
        GeneralPath gp = new GeneralPath( GeneralPath.WIND_NON_ZERO );
        switch ( pnts.length ) {
            case 0: {
                gp = null;
                break;
            }
            case 1: {
                gp.moveTo( pnts[ 0 ].getX(), pnts[ 0 ].getY() );
                break;
            }
            default: {

                gp.moveTo( pnts[ 0 ].getX(), pnts[ 0 ].getY() );
                for ( int i = 1; i < pnts.length; i++ ) {
                    gp.lineTo( pnts[ i ].getX(), pnts[ i ].getY() );
                }
                if ( closed ) {
                    gp.closePath();
                }
            }
        }
        return gp;
    }

    /**
     * These tests expect extended modifiers as from getModifiersEx; the *_DOWN_MASK bits differ
     * from the older modifier masks.
     */
    public static boolean isCtrlDown( int modifiersEx ) {
        return ( ( modifiersEx & MouseEvent.CTRL_DOWN_MASK ) != 0 );
    }

    public static boolean isShiftDown( int modifiersEx ) {
        return ( ( modifiersEx & MouseEvent.SHIFT_DOWN_MASK ) != 0 );
    }

    public static boolean isAltDown( int modifiersEx ) {
        return ( ( modifiersEx & MouseEvent.ALT_DOWN_MASK ) != 0 );
    }

    public static boolean isAltGraphDown( int modifiersEx ) {
        return ( ( modifiersEx & MouseEvent.ALT_GRAPH_DOWN_MASK ) != 0 );
    }

    /**
     * Splits at p1 + t * (p2 - p1): from (0,0) to (10,4) with t = 0.25 the split point is (2.5,1).
     * Values of t outside 0..1 extrapolate, and a null left or right is skipped.
     */
    public static void subdivide( Line2D originLine2D, double t, Line2D left, Line2D right ) {
        Point3d p1 = Convert2D3d.getPoint3d( originLine2D.getP1() );
        Point3d p2 = Convert2D3d.getPoint3d( originLine2D.getP2() );
        double x = p1.getX() + ( p2.getX() - p1.getX() ) * t;
        double y = p1.getY() + ( p2.getY() - p1.getY() ) * t;
        if ( Objects.nonNull( left ) ) {
            left.setLine( p1.getX(), p1.getY(), x, y );
        }
        if ( Objects.nonNull( right ) ) {
            right.setLine( x, y, p2.getX(), p2.getY() );
        }
    }

    /**
     * One de Casteljau step: interpolate both control legs, then between the results. For (0,0),
     * (2,4), (4,0) at t = 0.5 this gives (1,2), (3,2) and split point (2,2), so left is
     * (0,0)-(1,2)-(2,2) and right is (2,2)-(3,2)-(4,0).
     */
    public static void subdivide( QuadCurve2D src, double t,
            QuadCurve2D left, QuadCurve2D right ) {
        double x1 = src.getX1();
        double y1 = src.getY1();
        double ctrlx = src.getCtrlX();
        double ctrly = src.getCtrlY();
        double x2 = src.getX2();
        double y2 = src.getY2();
        double ctrlx1 = x1 + t * ( ctrlx - x1 );
        double ctrly1 = y1 + t * ( ctrly - y1 );
        double ctrlx2 = ctrlx + t * ( x2 - ctrlx );
        double ctrly2 = ctrly + t * ( y2 - ctrly );
        double px = ctrlx1 + t * ( ctrlx2 - ctrlx1 );
        double py = ctrly1 + t * ( ctrly2 - ctrly1 );
        if ( Objects.nonNull( left ) ) {
            left.setCurve( x1, y1, ctrlx1, ctrly1, px, py );
        }
        if ( Objects.nonNull( right ) ) {
            right.setCurve( px, py, ctrlx2, ctrly2, x2, y2 );
        }
    }

    /**
     * Three rounds of interpolation at t: the legs of the control polygon, then between those
     * points, then the split point shared by both halves; left keeps the first leg and
     * second-round points, and right the mirrored set.
     */
    public static void subdivide( CubicCurve2D src, double t,
            CubicCurve2D left, CubicCurve2D right ) {
        double x1 = src.getX1();
        double y1 = src.getY1();
        double ctrlx1 = src.getCtrlX1();
        double ctrly1 = src.getCtrlY1();
        double ctrlx2 = src.getCtrlX2();
        double ctrly2 = src.getCtrlY2();
        double x2 = src.getX2();
        double y2 = src.getY2();
        double midctrlx1 = x1 + t * ( ctrlx1 - x1 );
        double midctrly1 = y1 + t * ( ctrly1 - y1 );
        double midctrlx2 = ctrlx1 + t * ( ctrlx2 - ctrlx1 );
        double midctrly2 = ctrly1 + t * ( ctrly2 - ctrly1 );
        double ctrlx12 = ctrlx2 + t * ( x2 - ctrlx2 );
        double ctrly12 = ctrly2 + t * ( y2 - ctrly2 );
        double ctrlx121 = midctrlx1 + t * ( midctrlx2 - midctrlx1 );
        double ctrly121 = midctrly1 + t * ( midctrly2 - midctrly1 );
        double ctrlx122 = midctrlx2 + t * ( ctrlx12 - midctrlx2 );
        double ctrly122 = midctrly2 + t * ( ctrly12 - midctrly2 );
        double px = ctrlx121 + t * ( ctrlx122 - ctrlx121 );
        double py = ctrly121 + t * ( ctrly122 - ctrly121 );
        if ( Objects.nonNull( left ) ) {
            left.setCurve( x1, y1, midctrlx1, midctrly1, ctrlx121, ctrly121, px, py );
        }
        if ( Objects.nonNull( right ) ) {
            right.setCurve( px, py, ctrlx122, ctrly122, ctrlx12, ctrly12, x2, y2 );
        }
    }
}
