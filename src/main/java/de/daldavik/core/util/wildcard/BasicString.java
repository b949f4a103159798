package de.daldavik.core.util.wildcard;

import java.util.function.Supplier;

/**
 * String representing a wildcard or plain
 *
 *
 */
@FunctionalInterface
public interface BasicString extends Supplier<String> {

    /**
     * A backslash before a basic wildcard makes that wildcard literal.
     */
    static final String MASK = "\\";
}
