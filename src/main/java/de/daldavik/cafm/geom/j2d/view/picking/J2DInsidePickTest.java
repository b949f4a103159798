/*
 * Picks a node only when the test rectangle wholly contains the node's bounds, and null bounds are
 * never picked. Bounds with zero width or zero height are widened to the tolerance first, so
 * points and axis-aligned lines can still be contained.
 */
package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import java.awt.geom.Rectangle2D;
import java.util.Optional;

public class J2DInsidePickTest extends J2DPickTest {

    private final float tolerance;

    public J2DInsidePickTest(float t) {
        tolerance = t;
    }

    @Override
    public boolean pickTest(J2DNode j2DNode, Rectangle2D testRectangle2D) {
        return Optional.ofNullable(j2DNode.getBounds2D(false))
                .map(nodeBounds -> contains(testRectangle2D, nodeBounds))
                .orElse(false);
    }

    private boolean contains(Rectangle2D testRectangle2D, Rectangle2D nodeBounds) {
        // For a vertical line at x=3 with width 0, both checks can run; a single point has both
        // sides set to the tolerance.
        if (nodeBounds.isEmpty()) {
            if (nodeBounds.getWidth() == 0) {
                nodeBounds.setFrame(nodeBounds.getX(), nodeBounds.getY(), tolerance, nodeBounds.getHeight());
            }
            if (nodeBounds.getHeight() == 0) {
                nodeBounds.setFrame(nodeBounds.getX(), nodeBounds.getY(), nodeBounds.getWidth(), tolerance);
            }
        }
        return testRectangle2D.contains(nodeBounds);
    }


}
