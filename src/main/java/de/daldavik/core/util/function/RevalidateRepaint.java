/*
 * Single-method callback for revalidating and repainting.
 */
package de.daldavik.core.util.function;

public interface RevalidateRepaint {

    public abstract void revalidateRepaint();
}
