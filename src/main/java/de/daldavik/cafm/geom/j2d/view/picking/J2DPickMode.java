package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.scene.view.picking.PickMode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * J2DPickMode provides a picking mode for picking a scene graph.
 * <p>
 *   DEFAULT - every node is picked whose bounds contain the picking rectangle totally.
 * <p>
 *   INTERIOR - every node is picked which intersects the picking rectangle.
 * <p>
 *   GEOMETRY - see J2DGeometryPickTest
 * <p>
 *   FENCE - see J2DFencePickTest
 */
public enum J2DPickMode implements PickMode, PickTest2D {
    /**
     * Each constant holds one shared test instance. Every J2DPicking using GEOMETRY or FENCE
     * shares the same shape map, so getShape holds only until the next pick in that mode anywhere.
     */
    DEFAULT (new J2DPickTest()),
    INTERIOR (new J2DInteriorPickTest()),
    GEOMETRY (new J2DGeometryPickTest()),
    FENCE (new J2DFencePickTest());

    private final PickTest2D delegate;

    J2DPickMode(PickTest2D test) {
        delegate = test;
    }

    @Override
    public void clearShapes() {
        delegate.clearShapes();
    }

    @Override
    public Shape getShape(J2DNode j2DNode) {
        return delegate.getShape(j2DNode);
    }

    @Override
    public boolean pickTest(J2DNode node, Rectangle2D rectangle) {
        return delegate.pickTest(node, rectangle);
    }

}
