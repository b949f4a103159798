/*
 * Hands out random negative numbers from shared static streams. The int and long methods keep a
 * concurrent set of every value they have already returned and redraw until they get a value that
 * is not in it. The double method has no such set.
 */
package de.daldavik.core.util.function;

import java.util.PrimitiveIterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NegativeUnique {

    private static final Random RANDOM = new Random();
    /**
     * The upper bound of Random.ints is exclusive, so the values range from -1,000,000 to -2
     * inclusive; the long range has the same limits.
     */
    private static final PrimitiveIterator.OfInt INT = RANDOM.ints(-1_000_000, -1).iterator();
    private static final PrimitiveIterator.OfLong LONG = RANDOM.longs(-1_000_000L, -1L).iterator();
    private static final PrimitiveIterator.OfDouble DOUBLE = RANDOM.doubles(-1_000_000D, -1D).iterator();
    /**
     * Set.add returns false for a value that is already present, which drives the redraw loops
     * below.
     */
    private static final Set<Integer> USED_INTS = ConcurrentHashMap.newKeySet();
    private static final Set<Long> USED_LONGS = ConcurrentHashMap.newKeySet();

    private NegativeUnique() {
        super();
    }

    public static int nextInt() {
        int value;
        do {
            value = INT.nextInt();
        } while (!USED_INTS.add(value));
        return value;
    }

    public static Long nextLong() {
        long value;
        do {
            value = LONG.nextLong();
        } while (!USED_LONGS.add(value));
        return value;
    }

    public static Double nextDouble() {
        // The value comes straight from the stream, with no record of earlier results.
        return DOUBLE.nextDouble();
    }
}
