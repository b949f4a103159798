/*
 * Single-method callback for marking something as invalid.
 */
package de.daldavik.core.util.function;

@FunctionalInterface
public interface Invalidatable {

    public void invalidate();
}
