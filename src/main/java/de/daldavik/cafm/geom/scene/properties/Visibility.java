/*
 * Visibility switch that reports invisible unless isVisible is overridden.
 */
package de.daldavik.cafm.geom.scene.properties;

@FunctionalInterface
public interface Visibility {

    void setVisible(boolean visible);

    default boolean isVisible() {
        return false;
    }
}
