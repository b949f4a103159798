/*
 * Empty marker interface for graph nodes.
 */
package de.daldavik.cafm.geom.j2d.model.schema;

public interface J2DGraphNode {

}
