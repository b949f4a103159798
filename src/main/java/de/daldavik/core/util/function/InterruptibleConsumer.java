/*
 * Consumer of two values whose accept may throw InterruptedException to the caller.
 */
package de.daldavik.core.util.function;

public interface InterruptibleConsumer<T, B> {

    public abstract void accept( T t, B b ) throws InterruptedException;
}
