/*
 * Fixes the generic Transformable to AffineTransform transforms with Double values.
 */
package de.daldavik.cafm.geom.j2d.model.properties;

import de.daldavik.cafm.geom.scene.properties.Transformable;

import java.awt.geom.AffineTransform;

public interface Transformable2D extends Transformable<AffineTransform, Double>   {

}
