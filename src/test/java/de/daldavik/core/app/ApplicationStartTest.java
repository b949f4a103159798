/*
 * Builds one application with the arguments "-lang de DE -debug" before all tests and then reads
 * the results from the static CommandLine instance and the default locale. The default locale in
 * force before the class ran is saved and restored after all tests, because building the
 * application changes it for the whole JVM.
 */
package de.daldavik.core.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts an application with a command line.
 */
class ApplicationStartTest {

    static class TestApplication extends Application {
        TestApplication(String[] args) {
            super(args);
        }
    }

    /**
     * Taken when the class loads, so it holds the locale from before the application is built.
     */
    private static final Locale OLD_LOCALE = Locale.getDefault();
    private static TestApplication application;

    @BeforeAll
    static void startApplication() throws Exception {
        // Option names carry a leading dash; "lang" takes the two values that follow, "debug"
        // none.
        application = new TestApplication(new String[] { "-lang", "de", "DE", "-debug" });
    }

    @AfterAll
    static void restore() throws Exception {
        // Puts back the JVM-wide default locale that starting the application changed.
        Locale.setDefault(OLD_LOCALE);
    }

    @Test
    void commandLineSetsLanguageAndDebug() {
        CommandLine commandLine = CommandLine.getInstance();
        assertEquals(Locale.GERMANY, Locale.getDefault());
        // "lang" has two attributes, indexed from 0, so index 1 is "DE" and index 2, past the end,
        // gives null.
        assertEquals(2, commandLine.getAttributCount("lang"));
        assertEquals("DE", commandLine.getAttribut("lang", 1));
        assertNull(commandLine.getAttribut("lang", 2));
        assertTrue(commandLine.hasOption("debug"));
        // An option given without attributes counts 0, while an option not given at all, such as
        // "user", counts -1.
        assertEquals(0, commandLine.getAttributCount("debug"));
        assertEquals(-1, commandLine.getAttributCount("user"));
    }
}
