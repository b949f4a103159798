/*
 * Action with no arguments that may throw the declared throwable type.
 */
package de.daldavik.core.util.function;

@FunctionalInterface
public interface Performer<T extends Throwable> {

    public void perform() throws T;
}
