/*
 * Paints a small filled black triangle pointing down, 12 pixels wide and 6 high, at the requested
 * position.
 */
package de.daldavik.core.ui.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * <p>
 * Small black arrow pointing downwards.
 * </p>
 *
 */
public class ArrowIcon implements Icon {

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {

		// Works on a copy of the graphics so the translation and colour change do not leak back to
		// the caller.
		g = g.create();
		g.translate(x, y);

		Dimension size = new Dimension(getIconWidth(), getIconHeight());

		g.setColor(Color.BLACK);

		// Vertices (0,0), (12,0) and (6,6): the top edge spans the full width and the tip sits at
		// the bottom centre.
		g.fillPolygon(new int[] { 0, size.width, (int) (size.width / 2.0) }, new int[] { 0, 0, size.height }, 3);

		g.dispose();
	}

	@Override
	public int getIconWidth() {
		return 12;
	}

	@Override
	public int getIconHeight() {
		return 6;
	}

}
