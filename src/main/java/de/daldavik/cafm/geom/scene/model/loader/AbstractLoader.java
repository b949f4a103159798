/*
 * Base for a timed unit of loading work: subclasses supply perform(), and load() runs it unless
 * the loader was interrupted, then logs the elapsed seconds under the identifier. The interrupt
 * flag is only ever set and never cleared, so an interrupted loader skips every later load.
 */
package de.daldavik.cafm.geom.scene.model.loader;

import de.daldavik.core.util.function.Performer;
import de.daldavik.core.util.debug.LoggingHandler;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractLoader implements Performer<Throwable> {
    
    private final static Logger LOG = Logger.getLogger(AbstractLoader.class.getName());
    
    static {
        LOG.addHandler(LoggingHandler.getInstance());
    }
    
    private final String identifier;
    
    private boolean interuppted;

    protected AbstractLoader(String ident) {
        // A null identifier is replaced by a random UUID string.
        identifier = Optional.ofNullable(ident).orElseGet(() -> UUID.randomUUID().toString());
    }
    
    public String getDisplayname() {
        return getIdentifier();
    }
    
    public String getIdentifier() {
        return identifier;
    }

    public boolean isInteruppted() {
        return interuppted;
    }

    public void interrupt() {
        if (isInteruppted()) {
            return;
        }
        interuppted = true;
    }
    
    public void load() throws Throwable {
        if (isInteruppted()) {
            return;
        }
        Instant start = Instant.now();
        // If perform throws, the exception propagates and no timing line is logged.
        perform();
        logTimeConsuming(start);
    }

    private void logTimeConsuming(Instant start) {
        long millis = Duration.between(start, Instant.now()).toMillis();
        // Elapsed milliseconds become seconds for the log, e.g. 1234 ms is logged as "1.23[s]".
        double seconds = millis / 1000.0;
        LOG.log(Level.INFO, String.format("%s %.2f[s]", getIdentifier(), seconds));
    }
}
