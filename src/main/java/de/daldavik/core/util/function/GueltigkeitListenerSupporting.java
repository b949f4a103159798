/*
 * Keeps a validity flag and notifies the registered listeners whenever that flag actually changes.
 * setzeGueltig compares the new value with the stored one and calls fireGueltigkeitChanged only on
 * a difference. The listener list is guarded by its own monitor, and firing works on an array copy
 * taken under that monitor.
 */
package de.daldavik.core.util.function;

import java.util.ArrayList;
import java.util.List;

public class GueltigkeitListenerSupporting implements GueltigkeitListenerSupport {

    /**
     * The initial capacity of 2 only sizes the list; more listeners still fit. Every access to the
     * list synchronizes on the list object itself.
     */
    private final List<GueltigkeitListener> gueltigkeitListeners;

    /**
     * Unlike the listener list, the flag is read and written without any synchronization.
     */
    private boolean gueltig;

    public GueltigkeitListenerSupporting( boolean gueltig ) {
        this.gueltigkeitListeners = new ArrayList<>( 2 );
        this.gueltig = gueltig;
    }

    @Override
    public boolean istGueltig() {
        return gueltig;
    }

    @Override
    public void setzeGueltig( boolean gueltig ) {
        // Setting the current value again fires nothing; for example, true followed by true
        // produces no event.
        if( this.gueltig != gueltig ) {
            this.gueltig = gueltig;
            fireGueltigkeitChanged( gueltig );
        }
    }

    @Override
    public void addGueltigkeitListener( GueltigkeitListener gueltigkeitListener ) {
        synchronized( gueltigkeitListeners ) {
            // A listener that is equal to one already registered is ignored, so a duplicate add
            // does not cause double notification.
            if( !gueltigkeitListeners.contains( gueltigkeitListener ) ) {
                gueltigkeitListeners.add( gueltigkeitListener );    
            }
        }
    }

    @Override
    public void removeGueltigkeitListener( GueltigkeitListener gueltigkeitListener ) {
        synchronized( gueltigkeitListeners ) {
            gueltigkeitListeners.remove( gueltigkeitListener );    
        }
    }

    @Override
    public void fireGueltigkeitChanged( boolean istGueltig ) {
        // Because iteration runs over a snapshot, a listener may add or remove listeners during a
        // notification without affecting the current round.
        for( GueltigkeitListener validatableListener : getGueltigkeitListeners() ) {
            validatableListener.gueltigkeitGeaendert( istGueltig );
        }
    }

    private GueltigkeitListener[] getGueltigkeitListeners() {
        synchronized( gueltigkeitListeners ) {
            return gueltigkeitListeners.toArray( new GueltigkeitListener[gueltigkeitListeners.size()] );    
        }
    }
}
