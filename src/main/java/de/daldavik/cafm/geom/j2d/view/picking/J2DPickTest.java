package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import java.awt.geom.Rectangle2D;

/**
 * J2DPickTest determines the nodes in a J2DNode hierarchy whose bounds contain a fence.
 * The fence is a rectangle inside the scene (j2d) model.
 */
public class J2DPickTest implements PickTest2D {

    /**
     * Picks the node if its bounds contain the fence rectangle.
     *
     * @param node the node to test
     * @param fenceRectangle2D the fence rectangle
     * @return true if the node bounds exist and contain the fence rectangle
     */
    @Override
    public boolean pickTest(J2DNode node, Rectangle2D fenceRectangle2D) {
        // The node must enclose the fence, not the reverse. A fence of zero width or height is
        // never contained, so a zero pick tolerance picks nothing in this mode.
        Rectangle2D bounds = node.getBounds2D(false);

        return bounds != null && bounds.contains(fenceRectangle2D);
    }

}
