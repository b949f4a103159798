/*
 * Abstract subtype of J2DNode that adds no members; J2DLink extends it.
 */
package de.daldavik.cafm.geom.j2d.model;

public abstract class J2DLeaf extends J2DNode {

}
