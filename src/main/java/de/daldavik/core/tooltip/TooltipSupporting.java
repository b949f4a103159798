package de.daldavik.core.tooltip;

/**
 * Das Interface ist die Basis für alle implementierenden ComboBox etc.
 * Die Implementierung beinhaltet dann das Objekt des Typs <T>,
 * für welches ein Tooltip angezeigt werden soll.
 *
 * @param <T> Typ des Objects, für welches der Tooltip angezeigt werden soll
 */
public interface TooltipSupporting<T> {
    
    /**
     * Sets the provider that produces the tooltip texts for the objects of type T.
     */
    public void setTooltip(Tooltip<T> tooltip);
    
    public Tooltip<T> getTooltip();
}
