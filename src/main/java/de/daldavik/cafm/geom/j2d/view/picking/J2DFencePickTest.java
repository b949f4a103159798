package de.daldavik.cafm.geom.j2d.view.picking;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * J2DFencePickTest determines the nodes in a J2DNode hierarchy "inside" a fence.
 * The "inner" test is done by checking if the fence center is inside the bounds of the node geometry.
 * If so, it will pick the node else default logic will be applied.
 * Default logic is equal to analyzing the nodes geometry intersects the fence rect.
 */
public class J2DFencePickTest extends J2DGeometryPickTest {

    @Override
    public boolean intersects(Shape shape, AffineTransform tx, Rectangle2D fenceRectangle2D) {
        // The center check runs first, and the segment test of the superclass runs only when the
        // fence center lies outside the shape bounds.
        return insideFence(shape, tx, fenceRectangle2D)
            || super.intersects(shape, tx, fenceRectangle2D);
    }

    /**
     * Picks a shape whose transformed bounds enclose the fence center, even when none of its edges
     * cross a small fence lying inside it.
     */
    protected boolean insideFence(Shape shape, AffineTransform tx, Rectangle2D fenceRectangle2D) {
        Rectangle2D shapeBounds2D = getShapeBounds(shape, tx);

        return shapeBounds2D.contains(new Point2D.Double(fenceRectangle2D.getCenterX(), fenceRectangle2D.getCenterY()));
    }
}
