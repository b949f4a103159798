/*
 * Paints a solid rectangle of a fixed colour and size at the given position and reports that size
 * as its dimensions.
 */
package de.daldavik.core.ui.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * <p>
 * Icon filled with one colour.
 * </p>
 *
 */
public class ColorIcon implements Icon {

	private final Color color;
	private final Dimension size;

	public ColorIcon(Color color, Dimension size) {
		this.color = color;
		// Copied so that later changes to the caller's Dimension do not resize the icon.
		this.size = new Dimension(size);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color old = g.getColor();
		g.setColor(this.color);
		g.fillRect(x, y, this.size.width, this.size.height);
		// Restoring the colour leaves later painting with the same Graphics unaffected.
		g.setColor(old);
	}

	@Override
	public int getIconWidth() {
		return this.size.width;
	}

	@Override
	public int getIconHeight() {
		return this.size.height;
	}
}
