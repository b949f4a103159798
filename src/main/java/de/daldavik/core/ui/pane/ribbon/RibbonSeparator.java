/*
 * Draws a dividing line with a dark-to-bright gradient. Vertical separators are used in bands and
 * horizontal ones in popup menus. It asks for 10 pixels across its line, but paints beyond its own
 * bounds to span the parent.
 */
package de.daldavik.core.ui.pane.ribbon;

import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Ribbon separator component
 */
public class RibbonSeparator extends JComponent {
	private static final long serialVersionUID = 4562039199111422414L;
	private final Align align;
	/**
	 * Alignment-constants
	 */
	public enum Align { VERTICAL, HORIZONTAL }
	/**
	 * Constructor
	 * @param align Alignment
	 */
	public RibbonSeparator(Align align) {
		this.align = align;
	}
	/**
	 * Get the preferred size of the component
	 * @return The preferred size
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		switch (align) {
		case VERTICAL:
			dim.width = 10;
			break;
		case HORIZONTAL:
			dim.height= 10;
			break;
		}
		return dim;
	}
	/**
	 * Paint the separator
	 * @param g  The graphics context 
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle size = getBounds();
		Rectangle r = getParent().getBounds();
		Rectangle clipBounds = g.getClipBounds();
		// The clip is lifted so the line can reach past the separator into the parent, and it is
		// restored at the end.
		g.setClip(null);
		if (align == Align.HORIZONTAL) {
			int y = size.height / 2;
			((Graphics2D) g).setPaint(
				new GradientPaint(new Point(-size.x + 10, y), RibbonUtil.getInstance().getSeparatorDarkColor(), 
								  new Point(r.width - size.x - 10, y), RibbonUtil.getInstance().getSeparatorBrightColor())				
			);
			// Offsetting by the separator's own x runs the line from 10 pixels inside the parent's
			// left edge to 10 inside its right edge.
			g.drawLine(-size.x + 10, y, r.width - size.x - 10, y);
		}
		else {
			int x = size.width / 2;
			// The line runs from 5 below the parent's top to 5 above its title strip. The strip is
			// one font size plus 1 pixel high. E.g. parent height 100, font 12 and separator y = 0
			// give 5 to 82.
			int y = -size.y + 5, dy = r.height - size.y - getParent().getFont().getSize() - 1 - 5;
			((Graphics2D) g).setPaint(
				new GradientPaint(new Point(x, y), RibbonUtil.getInstance().getSeparatorDarkColor(), 
								  new Point(x, dy), RibbonUtil.getInstance().getSeparatorBrightColor())				
			);
			g.drawLine(x, y, x, dy);
		}
		g.setClip(clipBounds);
	}
}
