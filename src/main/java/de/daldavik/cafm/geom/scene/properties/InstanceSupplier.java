/*
 * Supplies an instance of T; setting one is optional and throws unless overridden.
 */
package de.daldavik.cafm.geom.scene.properties;

@FunctionalInterface
public interface InstanceSupplier<T> {

    T getInstance();

    default void setInstance(T t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
