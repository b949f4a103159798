package de.daldavik.cafm.math.graph.geometric;

import javax.vecmath.Point3d;

/**
 * Node of a VertexGraph placed at a point. Vertices are used as map keys.
 */
public interface Vertex {

    Point3d getPoint3d();
}
