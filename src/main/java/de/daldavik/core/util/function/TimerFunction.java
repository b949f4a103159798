/*
 * Callback that receives the variable arguments passed to TimerWrapper.startTimer.
 */
package de.daldavik.core.util.function;

@FunctionalInterface
public interface TimerFunction {

    public void accept(final Object... params);
}
