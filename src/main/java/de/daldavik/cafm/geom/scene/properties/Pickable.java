/*
 * Lets callers query and switch whether an object can be picked.
 */
package de.daldavik.cafm.geom.scene.properties;

public interface Pickable {

    boolean isPickable();

    void setPickable(boolean pickable);
}
