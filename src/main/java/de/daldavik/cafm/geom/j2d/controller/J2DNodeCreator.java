/*
 * Single-method factory that builds a J2DNode at a given model coordinate, used to draw a preview
 * node.
 */
package de.daldavik.cafm.geom.j2d.controller;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import javax.vecmath.Point3d;

@FunctionalInterface
public interface J2DNodeCreator {
    public J2DNode createNode(Point3d coordinate);
}
