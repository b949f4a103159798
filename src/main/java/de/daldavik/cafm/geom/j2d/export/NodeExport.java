/*
 * Substitution that draws white as black and sets a thin stroke whose width is divided by the
 * view's zoom hint.
 */
package de.daldavik.cafm.geom.j2d.export;

import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class NodeExport implements Export.GraphicsSubstitution {

    protected static final float SCALING = 0.5f;

    @Override
    public void substitute(Graphics2DPaintable node, Graphics2D graphics) {
        Color c = graphics.getColor();
        if (c.equals(Color.WHITE)) {
            graphics.setColor(Color.BLACK);
        }
        setDefaultStroke(graphics);
    }

    protected void setDefaultStroke(Graphics2D graphics) {
        double scale = 10000.0;
        Object zHint = graphics.getRenderingHint(J2DView.KEY_J2DVIEW_ZOOM);
        if (zHint instanceof Double) {
            scale = (double) zHint;
        }
        // Dividing by the zoom keeps the stroke at a fixed width after scaling; e.g. zoom 2.0
        // gives 0.25, and without the hint 0.5 / 10000 = 0.00005.
        float width = SCALING / (float) scale;
        graphics.setStroke(new BasicStroke(width));        
    }
}
