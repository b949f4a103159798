/*
 * Draws a 10-pixel ribbon separator line, either horizontal or vertical. It paints beyond its own
 * bounds by clearing the clip and measuring against its parent's size. Horizontal lines span the
 * parent's width minus 10 at each end. Vertical lines run from 5 below the parent's top to just
 * above the parent's font height at the bottom.
 */
package de.daldavik.core.ui.ribbon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class RibbonSeparator extends JComponent {
    private static final long serialVersionUID = 4562039199111422414L;
    private final Align align;

    public static enum Align {
        VERTICAL,
        HORIZONTAL
    }

    public RibbonSeparator(Align align) { // VERTICAL or HORIZONTAL
        this.align = align;
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension dim = super.getPreferredSize();
        // Only the cross dimension is fixed at 10; the other dimension comes from the superclass's
        // calculation.
        switch (align) {
            case VERTICAL:
                dim.width = 10;
                break;

            case HORIZONTAL:
                dim.height = 10;
                break;

            default:
                break;
        }
        return dim;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Rectangle size = getBounds(); // size of this separator
        // Only the parent's width and height are used, so the line can be placed in parent space
        // by subtracting this component's x and y.
        final Rectangle r = getParent().getBounds(); // size of the band
        final Rectangle clipBounds = g.getClipBounds();
        // The clip is removed so the line can extend outside this component; the saved clip is
        // restored at the end.
        g.setClip(null);
        if (align == Align.HORIZONTAL) {
            int y = size.height / 2;
            g.setColor(UIManager.getColor("RibbonBand.borderPaint"));
            // Runs from parent x 10 to the parent width minus 10; with x 30 and a parent 200 wide,
            // that is local -20 to 160.
            g.drawLine(-size.x + 10, y, r.width - size.x - 10, y);
        }
        else {
            int x = size.width / 2;
            int y = -size.y + 5;
            // Ends at the parent height minus its font size minus 6, leaving room for a label
            // along the bottom edge; with y 0, height 100 and font size 12, the line ends at 82.
            int y2 = r.height - size.y - getParent().getFont().getSize() - 1
                    - 5;
            g.setColor(UIManager.getColor("RibbonBand.borderPaint"));
            g.drawLine(x, y, x, y2);
        }
        g.setClip(clipBounds);
    }
}
