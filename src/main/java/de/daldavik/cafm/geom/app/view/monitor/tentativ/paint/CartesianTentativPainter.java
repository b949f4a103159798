/*
 * Draws the bounds step as a light-gray rectangle outline of getSize, 50x50 by default, centred on
 * the point.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ.paint;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.vecmath.Point3d;

public class CartesianTentativPainter extends AbstractTentativPainter {

    @Override
    protected void paintBounds(Graphics2D g, Point3d p) {
        g.setColor(Color.LIGHT_GRAY);
        g.draw(getBounds(p));
    }

}
