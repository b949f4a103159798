/*
 * Marker interface with no members; paint listeners are registered and dispatched per value of it.
 */
package de.daldavik.cafm.geom.scene.view.painter;

public interface CanvasType {
}
