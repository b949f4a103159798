/*
 * Function that maps an object to its proxy, where a null result means there is no proxy. The
 * default methods use this null rule to answer the has-proxy question and to return either the
 * proxy or the original object.
 */
package de.daldavik.core.util.function;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

@FunctionalInterface
public interface ProxyFunction<T> extends Function<T, T> {

    public default boolean hasProxy(final T t) {
        return Objects.nonNull(apply(t));
    }

    /**
     * When apply returns null, the argument itself is returned unchanged.
     */
    public default T getProxy(final T t) {
        return Optional.ofNullable(apply(t)).orElse(t);
    }
}
