/*
 * Adapts a Consumer of Boolean so that it can be fed Integer values. The integer is first mapped
 * to a boolean by apply, and that boolean is then passed on to the wrapped consumer.
 */
package de.daldavik.core.util.function;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public class BooleanConsumerWrapper implements Consumer<Integer>, Function<Integer, Boolean> {

    private final Consumer<Boolean> booleanConsumer;

    public BooleanConsumerWrapper(Consumer<Boolean> consumer) {
        this.booleanConsumer = consumer;
    }

    @Override
    public void accept(Integer integer) {
        this.booleanConsumer.accept(apply(integer));
    }

    @Override
    public Boolean apply(Integer integer) {
        // Null and 0 both give false, and any other value gives true, so 7 and -3 both map to
        // true.
        return Optional.ofNullable(integer).filter(i -> (i != 0)).isPresent();
    }
}
