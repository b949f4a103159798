/*
 * Adapts a Consumer of Integer so that it can be fed Boolean values. apply maps the boolean to 1
 * or 0, and the result is forwarded to the wrapped consumer.
 */
package de.daldavik.core.util.function;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

public class IntegerConsumerWrapper implements Consumer<Boolean>, Function<Boolean, Integer> {

    private final Consumer<Integer> integerConsumer;

    public IntegerConsumerWrapper(Consumer<Integer> consumer) {
        this.integerConsumer = consumer;
    }

    @Override
    public void accept(Boolean b) {
        this.integerConsumer.accept(apply(b));
    }

    @Override
    public Integer apply(Boolean b) {
        // Only Boolean.TRUE gives 1; both null and false give 0.
        return Objects.nonNull(b) && b ? 1 : 0;
    }
}
