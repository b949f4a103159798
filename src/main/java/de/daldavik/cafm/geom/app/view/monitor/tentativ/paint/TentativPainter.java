/*
 * Contract for drawing a marker at a point, with shared constants: red X-axis paint, green Y-axis
 * paint and a 50x50 marker size.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ.paint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Paint;

import javax.vecmath.Point3d;

public interface TentativPainter {

    Paint COLOR_X_AXIS = Color.RED;
    Paint COLOR_Y_AXIS = Color.GREEN;
    Dimension SIZE = new Dimension(50, 50);


    <T extends Graphics> void paint(T g, Point3d p);

}
