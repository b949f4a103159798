package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Only pickTest must be implemented. By default nothing is recorded, so getShape returns null and
 * clearShapes does nothing.
 */
@FunctionalInterface
public interface PickTest2D {

    default Shape getShape(J2DNode j2DNode) {
        return null;
    }

    default void clearShapes() {}

    /**
     * tests whether a node is picked by the fence rectangle.
     *
     * @param j2DNode the node
     * @param fenceRectangle2D the fence rectangle
     * @return true if the node is picked
     */
    boolean pickTest(J2DNode j2DNode, Rectangle2D fenceRectangle2D);

}
