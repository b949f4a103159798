/*
 * Resume action with two ways of chaining: and runs the second action only after the first one
 * succeeds, while all runs it regardless.
 */
package de.daldavik.core.util.function;

import java.util.Optional;

@FunctionalInterface
public interface Resume {

    public void resume();

    public default Resume and(Resume otherResume) {
        return () -> {
            resume();
            Optional.ofNullable(otherResume).ifPresent(Resume::resume);
        };
    }

    /**
     * Unlike and, the other resume runs in a finally block, so it still runs when this one throws;
     * the exception then propagates after it.
     */
    public default Resume all(Resume otherResume) {
        return () -> {
            try {
                resume();
            } finally {
                Optional.ofNullable(otherResume).ifPresent(Resume::resume);
            }
        };
    }
}
