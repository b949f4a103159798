/*
 * Kinds of pick; FENCE makes the selection reactor keep collecting hits.
 */
package de.daldavik.cafm.geom.oda.view.picking;

public enum OdaPickType {
    GEOMETRY,
    GEOMETRY_INTERIOR,
    FENCE
}
