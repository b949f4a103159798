/*
 * Joins rotation, scaling and translation and exposes the combined transform as T.
 */
package de.daldavik.cafm.geom.scene.properties;

public interface Transformable<T, U> extends Rotatable, Scalable<U>, Translatable {

    static final double Z_SCALE = 0.001;

    T getTransform();

}
