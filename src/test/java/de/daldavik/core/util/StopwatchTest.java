/*
 * Checks that a Stopwatch reads zero before it starts, at least the 30 ms slept after it stops,
 * stays fixed while stopped, and reads zero after reset, which returns the stopwatch for chaining.
 */
package de.daldavik.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StopwatchTest {

    @Test
    void elapsedTimeRunsUntilStopAndIsZeroAfterReset() throws Exception {
        Stopwatch stopwatch = new Stopwatch();
        assertEquals(0, stopwatch.getElapsedTime());
        stopwatch.start();
        Thread.sleep(30);
        stopwatch.stop();
        long elapsed = stopwatch.getElapsedTime();
        assertTrue(elapsed >= 30, "elapsed " + elapsed);
        Thread.sleep(20);
        // A stopped watch must not keep counting through the 20 ms sleep.
        assertEquals(elapsed, stopwatch.getElapsedTime());
        assertEquals(0, stopwatch.reset().getElapsedTime());
    }
}
