package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import java.awt.geom.Rectangle2D;

/**
 * simplest implementation for a pick test.
 * The J2DNode need not be a pickable instance, this pick test picks
 * every node intersecting the pick rectangle.
 */
public class J2DInteriorPickTest extends J2DPickTest {

    @Override
    public boolean pickTest(J2DNode node, Rectangle2D rect) {
        // Relies wholly on the node's own intersects. No shapes are recorded, so getShape stays
        // null.
        return node.intersects(rect);
    }

}
