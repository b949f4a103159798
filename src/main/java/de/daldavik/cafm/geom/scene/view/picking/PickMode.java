/*
 * Marker type for pick modes; NULL is an empty instance for when no specific mode applies.
 */
package de.daldavik.cafm.geom.scene.view.picking;

public interface PickMode {

    PickMode NULL = new PickMode() {};
}
