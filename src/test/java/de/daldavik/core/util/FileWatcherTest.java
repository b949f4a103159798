/*
 * Registers a listener with FileWatcher, rewrites the file and waits up to 30 seconds for a
 * modification report. The checks cover a file in a temporary folder and a file given by a bare
 * name in the working directory. The first test also expects the watcher thread, found by its
 * name, to be a daemon.
 */
package de.daldavik.core.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileWatcherTest {

    @Test
    void watchReportsAChangeAndDoesNotKeepTheJvmAlive(@TempDir Path dir) throws Exception {
        // Written before the watch starts, so the later write is a change to an existing file
        // rather than a creation.
        File file = Files.writeString(dir.resolve("plan.svg"), "<svg/>").toFile();
        assertModificationReported(file);
        // Only a thread with this name is looked at; orElseThrow fails the test if no such thread
        // is running.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("FileWatcherThread"))
                .findFirst().orElseThrow().isDaemon());
    }

    @Test
    void fileGivenByAPlainNameInTheCurrentDirectoryIsWatched() throws Exception {
        // A name with no parent folder, created in the working directory and removed in finally
        // even when the check fails.
        File file = new File("FileWatcherTest.svg");
        try {
            Files.writeString(file.toPath(), "<svg/>");
            assertModificationReported(file);
        } finally {
            Files.deleteIfExists(file.toPath());
        }
    }

    private static void assertModificationReported(File file) throws Exception {
        CountDownLatch modified = new CountDownLatch(1);
        // Only the modification callback counts down; creation and deletion reports are ignored.
        FileWatcher.addWatchFile(file, new FileWatcher.FileWatchListener() {
            @Override
            public void fileDeleted(File f) {
            }

            @Override
            public void fileCreated(File f) {
            }

            @Override
            public void fileModified(File f) {
                modified.countDown();
            }
        });
        // Different content from the first write, so the file really changes.
        Files.writeString(file.toPath(), "<svg></svg>");
        assertTrue(modified.await(30, TimeUnit.SECONDS));
    }
}
