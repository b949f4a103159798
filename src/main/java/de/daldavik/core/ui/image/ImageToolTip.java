/*
 * Tool tip that draws its text, as an HTML view or a plain string, at the top and an image beneath
 * it through an internal ImageView. paint fills the background and border, places the text in a
 * box inset by the border plus a horizontal margin, then moves the image view below the text
 * height and paints it. getPreferredSize stacks the image's preferred size under the text height,
 * adds the border insets and margins, and clamps the result to the minimum and maximum sizes.
 * updateImage is an empty hook run at the start of each paint.
 */
package de.daldavik.core.ui.image;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JToolTip;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;

/**
 * <p>
 * Tool tip showing an image below its text.
 * </p>
 *
 */
public class ImageToolTip extends JToolTip {
	/**
	 * Horizontal padding on each side of the text; getPreferredSize adds it twice to the height.
	 */
	private static final int MAGIC_MARGIN = 3;
	private final ImageView imageView = new ImageView();

	public void setImage(Image image) {
		imageView.setImage(image);
	}

	// Hook for subclasses to refresh the image before painting.
	protected void updateImage() {

	}

	@Override
	public void paint(Graphics g) {
		updateImage();
		Dimension size = getSize();

		g.setColor(getBackground());
		g.fillRect(0, 0, size.width - 1, size.height - 1);

		getBorder().paintBorder(this, g, 0, 0, size.width, size.height);

		Insets insets = getInsets();

		// Example: width 200 with insets of 2 on each side gives a text box starting at x=5 and
		// 200 - 4 - 6 = 190 pixels wide.
		Rectangle paintTextR = new Rectangle(insets.left + MAGIC_MARGIN, insets.top,
				size.width - (insets.left + insets.right) - (MAGIC_MARGIN * 2), getTextHeight());

		g.setColor(getForeground());
		// Swing keeps the rendered View under the "html" client property when the tip text is
		// HTML.
		View v = (View) getClientProperty("html");
		if (v != null) {
			v.paint(g, paintTextR);
		} else {
			Font font = getFont();
			FontMetrics metrics = SwingUtilities2.getFontMetrics(this, g, font);
			g.setFont(font);

			// drawString takes a baseline, so the top of the box is moved down by the font ascent.
			SwingUtilities2.drawString(this, g, getTipText(), paintTextR.x, paintTextR.y + metrics.getAscent());
		}

		imageView.setBounds(insets.left, getTextHeight() + insets.top, paintTextR.width,
				size.height - insets.bottom - getTextHeight() - MAGIC_MARGIN);
		// Shifts the origin below the text so the image view paints starting just under it.
		g.translate(insets.left + MAGIC_MARGIN, getTextHeight() + insets.top);
		imageView.paint(g);

	}

	@Override
	public Dimension getPreferredSize() {

		Dimension iSize = imageView.getPreferredSize();
		int tH = getTextHeight();

		Insets insets = getBorder().getBorderInsets(this);
		Dimension size = new Dimension(iSize.width + insets.left + insets.right,
				iSize.height + insets.top + insets.bottom + tH + MAGIC_MARGIN * 2);
		Dimension minSize = getMinimumSize();
		Dimension maxSize = getMaximumSize();

		// Clamps to the range [min, max]; when the minimum exceeds the maximum, the minimum wins.
		size.width = Math.max(Math.min(size.width, maxSize.width), minSize.width);
		size.height = Math.max(Math.min(size.height, maxSize.height), minSize.height);

		return size;
	}

	protected int getTextHeight() {
		int textHeight = 0;
		View v = (View) getClientProperty("html");
		if (v != null) {
			// The height of the rendered HTML.
			textHeight = (int) v.getPreferredSpan(View.Y_AXIS);
		} else {
			Graphics g = getGraphics();
			Font font = getFont();
			FontMetrics metrics = SwingUtilities2.getFontMetrics(this, g, font);
			// Plain text height comes from the string bounds for the current font.
			textHeight = (int) metrics.getStringBounds(getTipText(), g).getHeight();
			if (g != null) {
				// getGraphics hands out a new context, so it is disposed after measuring.
				g.dispose();
			}
		}
		return textHeight;
	}

}
