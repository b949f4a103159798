/*
 * Update that fans out to a registered set of updates. Calling update runs each registered update
 * in order on a snapshot, logs any RuntimeException and goes on with the rest. Registration and
 * removal lock the collection.
 */
package de.daldavik.core.util.function;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UpdateSupport implements Update {

    /**
     * A LinkedHashSet keeps the insertion order and does not store an equal update a second time.
     */
    private final Collection<Update> updates;

    public UpdateSupport() {
        super();
        this.updates = new LinkedHashSet<>(2);
    }

    @Override
    public void update() {
        // Works on an array copy, so updates may add or remove updates while they run.
        for( final Update update : getUpdates() ) {
            try {
                update.update();
            } catch( RuntimeException ex ) {
                // The failure is logged under the failing update's class name, and the loop then
                // continues with the next update.
                Logger.getLogger( update.getClass().getName() ).log( Level.SEVERE, ex.getLocalizedMessage(), ex );
            }
        }
    }

    private Update[] getUpdates() {
        synchronized( updates ) {
            return updates.toArray( new Update[updates.size()] );
        }
    }

    public void addUpdate(final Update update) {
        // Null is ignored, and an update that is already registered is not added again.
        if( Objects.nonNull( update )
                && !updates.contains( update) ) {
            synchronized( updates ) {
                updates.add( update );
            }
        }
    }

    public void removeUpdate(final Update update) {
        synchronized( updates ) {
            updates.remove( update );
        }
    }
}
