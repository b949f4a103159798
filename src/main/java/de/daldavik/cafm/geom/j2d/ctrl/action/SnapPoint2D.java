/*
 * The default snapPoint returns its input unchanged, so an implementer overrides it only to move
 * the point.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import javax.vecmath.Point3d;

public interface SnapPoint2D {

	public default Point3d snapPoint(Point3d coordinate, J2DNode...nodes) {
		return coordinate;
	}
}
