/*
 * Validity flag with a setter that implementers must provide. The getter falls back to false
 * unless it is overridden.
 */
package de.daldavik.core.util.function;

@FunctionalInterface
public interface Gueltigkeit {

    public default boolean istGueltig() {
        return false;
    }

    public void setzeGueltig( boolean gueltig );
}
