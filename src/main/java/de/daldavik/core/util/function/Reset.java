/*
 * Reset action that can be chained with another one.
 */
package de.daldavik.core.util.function;

import java.util.Optional;

@FunctionalInterface
public interface Reset {

    public void reset();

    /**
     * This reset runs first and the other one runs second. A null other is skipped, and if this
     * reset throws, the other does not run.
     */
    public default Reset and(Reset otherReset) {
        return () -> {
            reset();
            Optional.ofNullable(otherReset).ifPresent(Reset::reset);
        };
    }
}
