/*
 * Optional build step that throws UnsupportedOperationException unless overridden.
 */
package de.daldavik.cafm.geom.scene.properties;

public interface Build {

    default void build() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
