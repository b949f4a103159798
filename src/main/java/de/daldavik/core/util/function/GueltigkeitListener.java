/*
 * Callback that receives the new validity value whenever that value changes.
 */
package de.daldavik.core.util.function;

@FunctionalInterface
public interface GueltigkeitListener {

    public void gueltigkeitGeaendert( boolean istGueltig );
}
