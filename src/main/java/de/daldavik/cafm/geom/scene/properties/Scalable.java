/*
 * Gets and sets a scale of type T; the setter reports a boolean.
 */
package de.daldavik.cafm.geom.scene.properties;

public interface Scalable<T> {

    boolean setScale(T scale);

    T getScale();
}
