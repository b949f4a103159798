/*
 * Implemented by anything that can draw itself onto a Graphics2D.
 */
package de.daldavik.cafm.geom.j2d.model.properties;

import java.awt.Graphics2D;

public interface Graphics2DPaintable {

    void paint(Graphics2D graphics2D);
}
