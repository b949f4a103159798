/*
 * Runs a small script file through the shared CommandLineInterpreter and checks what its listener
 * hears for each line. A "markiere" interpreter is registered for the test and removed again in a
 * finally block; it collects its arguments and returns how many it got. The script holds a
 * comment, a command written with a capital letter and a quoted argument, an empty line, an
 * unknown command and one more command. The listener answers CONTINUE even after the error, so the
 * last line still runs, and the final call counts down a latch the test waits on.
 */
package de.daldavik.core.app.commands.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.app.Version;
import de.daldavik.core.app.commands.CommandInterpreter;
import de.daldavik.core.app.commands.CommandLineInterpreter;
import de.daldavik.core.app.commands.CommandLineInterpreterException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptTest {

    @TempDir
    Path dir;

    @Test
    void scriptRunsItsLinesThroughTheInterpreterAndReportsLineAndError() throws Exception {
        // The current version is created only if missing; other tests in the same JVM may have set
        // it already.
        if (Version.getCurrentVersion() == null) {
            Version.createCurrentVersion(new Version("daldavik", "Test", 1, 0, 0, 0));
        }
        List<String> done = new ArrayList<>();
        CommandInterpreter mark = new CommandInterpreter() {
            @Override
            public String getCommand() {
                return "markiere";
            }

            @Override
            public Object execute(List<String> argv) {
                // Collects the parsed arguments of every call so the test can check how lines were
                // split.
                done.addAll(argv);
                return argv.size();
            }
        };
        CommandLineInterpreter.getInstance().addCommandInterpreter(mark);
        Path file = dir.resolve("raeume.txt");
        Files.writeString(file, "# Räume markieren\nMarkiere \"EG 1\",OG\n\nunbekannt 1\nmarkiere KG\n");

        List<String> heard = new ArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        // One-element arrays let the anonymous listener write results the test reads afterwards.
        Exception[] error = new Exception[1];
        int[] lastLine = new int[1];
        try {
            new Script(file, new ScriptListener() {
                @Override
                public ScriptListenerResult lineInterpreted(int lineNo, String line, Object ret) {
                    heard.add(lineNo + "=" + ret);
                    // Always continues, so each line of the script is run.
                    return ScriptListenerResult.CONTINUE;
                }

                @Override
                public ScriptListenerResult lineInterpretedException(int lineNo, String line, Exception ex) {
                    heard.add(lineNo + " Fehler");
                    return ScriptListenerResult.CONTINUE;
                }

                @Override
                public void scriptExecuted(Path script, int lastLineNo, Exception exception, ScriptListenerResult lastResult) {
                    lastLine[0] = lastLineNo;
                    error[0] = exception;
                    finished.countDown();
                }
            }).execute();
            // The listener may be called on another thread, so the test waits up to five seconds
            // for scriptExecuted before checking anything.
            assertTrue(finished.await(5, TimeUnit.SECONDS));
        } finally {
            // The interpreter is shared, so "markiere" is removed even when the script fails.
            CommandLineInterpreter.getInstance().removeCommandInterpreter("markiere");
        }
        assertEquals(List.of("2=2", "4 Fehler", "5=1"), heard);
        assertEquals(List.of("EG 1", "OG", "KG"), done);
        assertEquals(5, lastLine[0]);
        assertTrue(error[0] instanceof CommandLineInterpreterException, String.valueOf(error[0]));
    }
}
