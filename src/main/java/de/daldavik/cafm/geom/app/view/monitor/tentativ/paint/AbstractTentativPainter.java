/*
 * Paints a marker centred on a screen point in three steps: a light-gray origin circle, a
 * subclass-drawn bounds shape, then a green tick above and a red tick to the right for the Y and X
 * axes. Sizes come from getSize and getOriginBounds, which subclasses may override.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ.paint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.vecmath.Point3d;

abstract class AbstractTentativPainter implements TentativPainter {


    @Override
    public void paint(Graphics g, Point3d p) {
        if (g instanceof Graphics2D) {
            // Only Graphics2D is drawn on. A RuntimeException in any step silently skips the steps
            // after it.
            try {
                Graphics2D graphics2D = (Graphics2D) g;

                paintOrigin(graphics2D, p);
                paintBounds(graphics2D, p);
                paintXYAxis(graphics2D, p);
            } catch (RuntimeException ex) {
                // ignore
            }
        }
    }

    protected void paintOrigin(Graphics2D g, Point3d p) {
        g.setColor(Color.LIGHT_GRAY);

        Rectangle2D b = getOriginBounds(p);
        g.draw(new Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
    }


    protected void paintXYAxis(Graphics2D g, Point3d p) {
        g.setPaint(COLOR_Y_AXIS);
        // The Y tick is 3 wide by 5 tall, from y-29 to y-24, just above p. The X tick is 5 by 3,
        // from x+25 to x+30, just right of p.
        g.fill(new Rectangle2D.Double(p.getX() - 1, p.getY() - 29, 3, 5));
        g.setPaint(COLOR_X_AXIS);
        g.fill(new Rectangle2D.Double(p.getX() + 25, p.getY() - 1, 5, 3));
    }

    protected abstract void paintBounds(Graphics2D g, Point3d p);

    protected Dimension getSize() {
        return SIZE;
    }

    protected Rectangle2D getBounds(Point3d p) {
        Dimension size = getSize();
        // Centres the size box on p using integer halving. With SIZE 50x50, 50/2 = 25, so
        // p=(100,100) gives a box from (75,75) to (125,125).
        return new Rectangle2D.Double(p.getX() - size.width / 2, p.getY() - size.height / 2, size.width, size.height);
    }

    protected Rectangle2D getOriginBounds(Point3d p) {
        // A 6x6 box centred on p, so the origin circle has radius 3.
        return new Rectangle2D.Double(p.getX() - 3, p.getY() - 3, 6, 6);
    }


}
