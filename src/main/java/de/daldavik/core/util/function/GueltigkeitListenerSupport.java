/*
 * Combines the validity flag with listener registration and firing, so that implementers can
 * notify listeners when the validity changes.
 */
package de.daldavik.core.util.function;

public interface GueltigkeitListenerSupport extends Gueltigkeit {

    public abstract void addGueltigkeitListener( GueltigkeitListener listener );

    public abstract void removeGueltigkeitListener( GueltigkeitListener listener );

    public abstract void fireGueltigkeitChanged( boolean istGueltig );
}
