/*
 * Wraps an icon and paints it through a copy of the graphics that blends it at the stored alpha
 * over what lies below.
 */
package de.daldavik.core.ui.image;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * <p>
 * Resizable icon painted with a transparency, from 0 (invisible) to 1 (opaque).
 * </p>
 *
 */
public class TranslucentIcon extends DefaultResizableIcon {

	private float alpha;

	public TranslucentIcon(Icon icon, float alpha) {
		super(icon);
		this.alpha = alpha;
	}

	public void setTransparency(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The copy keeps the composite off the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		// AlphaComposite throws IllegalArgumentException for alpha outside 0 to 1, so a bad value
		// fails here when painting.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.alpha));
		super.paintIcon(c, g2, x, y);
		g2.dispose();
	}
}
