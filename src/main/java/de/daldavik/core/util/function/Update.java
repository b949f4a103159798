/*
 * Update action that can be chained with another one.
 */
package de.daldavik.core.util.function;

import java.util.Optional;

@FunctionalInterface
public interface Update {

    public void update();

    /**
     * Runs this update first and then the other one; a null other is skipped, and if this update
     * throws, the other does not run.
     */
    public default Update and(final Update otherUpdate) {
        return () -> {
            update();
            Optional.ofNullable(otherUpdate).ifPresent(Update::update);
        };
    }
}
