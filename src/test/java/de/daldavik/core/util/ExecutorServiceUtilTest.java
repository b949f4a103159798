/*
 * Checks that tasks handed to the shared ExecutorServiceUtil through execute and through submit
 * both run on daemon threads, waiting up to ten seconds for each.
 */
package de.daldavik.core.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExecutorServiceUtilTest {

    @Test
    void tasksRunOnThreadsThatLetTheJvmExit() throws Exception {
        CompletableFuture<Boolean> urgentDaemon = new CompletableFuture<>();
        ExecutorServiceUtil.getInstance().execute(() -> urgentDaemon.complete(Thread.currentThread().isDaemon()));
        assertTrue(urgentDaemon.get(10, TimeUnit.SECONDS));

        // The one-element array lets the lambda write its result, and get on the submitted future
        // waits for the task, so the value is set before the assertion.
        boolean[] lazyDaemon = new boolean[1];
        ExecutorServiceUtil.getInstance().submit(() -> lazyDaemon[0] = Thread.currentThread().isDaemon()).get(10, TimeUnit.SECONDS);
        assertTrue(lazyDaemon[0]);
    }
}
