/*
 * A panel that groups ribbon controls under a title. Its preferred height is enlarged to make room
 * for a strip along the bottom edge. It paints a rounded dark outline, fills that strip, and draws
 * the component name over it as the title. addSeparator appends a vertical separator after the
 * existing children.
 */
package de.daldavik.core.ui.pane.ribbon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class RibbonBand extends JPanel implements RibbonElement {
	private static final long serialVersionUID = -3603228296222727280L;

	public RibbonBand(String name) {
		setName(name);
	}

	public void addSeparator() {
		RibbonSeparator sep = new RibbonSeparator(RibbonSeparator.Align.VERTICAL);
		add(sep);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Two font sizes plus 3 pixels are added; e.g. a 12-point font turns a preferred height of
		// 40 into 40 + 24 + 3 = 67.
		dim.height += 2 * getFont().getSize() + 3;
		return dim;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Dimension s = getSize();
		Font font = getFont();
		String txt = getName();
		
		g2d.setPaint(new GradientPaint( 
				new Point(0, s.height), RibbonUtil.getInstance().getDarkColor(),
				new Point(s.width , 0), RibbonUtil.getInstance().getDarkColor()));
		g2d.drawRoundRect(0, 0, s.width - 1, s.height - 1, 
				RibbonUtil.getInstance().getBandEdgeRadius(),
				RibbonUtil.getInstance().getBandEdgeRadius());
		// The strip is one font size tall, flush with the bottom edge, and the title baseline sits
		// one pixel above that edge.
		g2d.fillRect(0, s.height - font.getSize(), s.width, font.getSize());
		
		g2d.setPaint(RibbonUtil.getInstance().getBandTextPaint());
		
		// centre the band title if it fits
		int sw = getFontMetrics(font).stringWidth(txt);
		int x = 1;
		// Example: a band 100 wide with a 60-wide title gives x = 20. A title as wide as the band
		// or wider starts at x = 1.
		if (sw < s.width) x = (s.width - sw) / 2;
		g2d.drawString(txt, x, s.height - 1);
		g2d.dispose();
	}
}
