package de.daldavik.core.ui.image;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * <p>
 * Icon that paints another icon rotated about its centre.
 * </p>
 * Width and height are those of the box around the rotated icon, e.g. a 12x6 icon turned by 90
 * degrees is 6x12.
 */
public class RotatedIcon implements Icon {

	private final Icon icon;
	private double degrees;

	public RotatedIcon(Icon icon, double degrees) {
		this.icon = icon;
		this.degrees = degrees;
	}

	/**
	 * Sets the rotation in degrees; positive values turn clockwise on the screen.
	 */
	public void setRotation(double degrees) {
		this.degrees = degrees;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		// The wrapped icon is painted at (0, 0) of a graphics moved to (x, y), so icons that
		// ignore x and y are placed right too.
		g2.translate(x + getIconWidth() / 2.0, y + getIconHeight() / 2.0);
		g2.rotate(Math.toRadians(this.degrees));
		g2.translate(-this.icon.getIconWidth() / 2.0, -this.icon.getIconHeight() / 2.0);
		this.icon.paintIcon(c, g2, 0, 0);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		double rad = Math.toRadians(this.degrees);
		return (int) Math.round(Math.abs(this.icon.getIconWidth() * Math.cos(rad))
				+ Math.abs(this.icon.getIconHeight() * Math.sin(rad)));
	}

	@Override
	public int getIconHeight() {
		double rad = Math.toRadians(this.degrees);
		return (int) Math.round(Math.abs(this.icon.getIconWidth() * Math.sin(rad))
				+ Math.abs(this.icon.getIconHeight() * Math.cos(rad)));
	}
}
