/*
 * Checks that the licence manager refuses modules: featureExists answers false, checkOut throws a
 * LicenseException that carries the module, and main logs such a refusal at SEVERE. The second
 * test catches main's log records with a handler on the manager's logger. Afterwards it puts back
 * System.in, removes the handler and resets a module version.
 */
package de.daldavik.core.app.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * The licence client is a stand-in without a licence server: every licence is refused.
 */
class LicenseManagerTest {

    @Test
    void noFeatureExistsAndCheckOutIsRefusedWithTheModulesMessage() {
        LicenseManager lm = LicenseManager.getInstance();
        assertFalse(lm.featureExists(Modules.PLANVAR, "27000@localhost"));

        LicenseException ex = assertThrows(LicenseException.class, () -> lm.checkOut(Modules.PLANVAR));
        assertSame(Modules.PLANVAR, ex.getModule());
        // The message opens with the module's own message followed by a newline, so any further
        // text sits on later lines.
        assertTrue(ex.getMessage().startsWith(Modules.PLANVAR.getMessage() + "\n"), ex.getMessage());
        // A refused checkOut leaves the module not checked out.
        assertFalse(lm.isCheckedOut(Modules.PLANVAR));
    }

    @Test
    void mainReportsTheRefusal() {
        List<LogRecord> records = new ArrayList<>();
        // Collects each record published to the manager's logger; flush and close have nothing to
        // release.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord r) {
                records.add(r);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(LicenseManager.class.getName());
        logger.addHandler(handler);
        InputStream in = System.in;
        // An empty stream makes any read of standard input by main see end of input at once
        // instead of waiting.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            LicenseManager.main(new String[0]);
        } finally {
            System.setIn(in);
            logger.removeHandler(handler);
            Modules.INFOCABLE.setVersion("0.000");
        }
        // Other records may be logged too; only the first one carrying a LicenseException is
        // checked.
        LogRecord refusal = records.stream().filter(r -> r.getThrown() instanceof LicenseException).findFirst()
                .orElseThrow(() -> new AssertionError("no refusal logged"));
        assertEquals(Level.SEVERE, refusal.getLevel());
        assertTrue(refusal.getThrown().getMessage().startsWith(Modules.INFOCABLE.getMessage()));
    }
}
