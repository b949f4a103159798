package de.daldavik.core.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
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

    private static Object oldApplication;
    private static Object oldCommandLine;
    private static final Locale OLD_LOCALE = Locale.getDefault();
    private static TestApplication application;

    @BeforeAll
    static void startApplication() throws Exception {
        // Application and CommandLine are one per process; other tests' instances are put aside.
        oldApplication = swap(Application.class, "application", null);
        oldCommandLine = swap(CommandLine.class, "currentCommandLine", null);
        application = new TestApplication(new String[] { "-lang", "de", "DE", "-debug" });
    }

    @AfterAll
    static void restore() throws Exception {
        swap(Application.class, "application", oldApplication);
        swap(CommandLine.class, "currentCommandLine", oldCommandLine);
        Locale.setDefault(OLD_LOCALE);
    }

    private static Object swap(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    @Test
    void commandLineSetsLanguageAndDebug() {
        CommandLine commandLine = CommandLine.getInstance();
        assertEquals(Locale.GERMANY, Locale.getDefault());
        assertEquals(2, commandLine.getAttributCount("lang"));
        assertEquals("DE", commandLine.getAttribut("lang", 1));
        assertNull(commandLine.getAttribut("lang", 2));
        assertTrue(commandLine.hasOption("debug"));
        assertEquals(0, commandLine.getAttributCount("debug"));
        assertEquals(-1, commandLine.getAttributCount("user"));
    }
}
