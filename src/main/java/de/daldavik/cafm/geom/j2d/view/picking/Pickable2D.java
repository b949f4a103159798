package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.scene.properties.Build;
import de.daldavik.cafm.geom.scene.properties.Pickable;

import java.awt.Shape;

/**
 * Pickable2D is implemented by J2DNode instances providing their own geometry for picking.
 */
public interface Pickable2D extends Pickable, Build {

    /**
     * instances may hold custom geometry as array of shapes for intersection test against a picking fence.
     * @return array of shapes or null
     */
    Shape[] getShapes();

}
