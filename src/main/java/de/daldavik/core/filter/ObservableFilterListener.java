package de.daldavik.core.filter;

/**
 * Interface zum Implementieren von ObserverFiltern, meldet Änderungen an der Filterbedingung
 *
 * @param <T> Parameter-Typ der Filterbedingung für Prüfung
 */
public interface ObservableFilterListener<T> {

    /**
     * Indicates the filter predicate has been changed
     * @param filter Filter for which the predicate has been changed
     */
    void filterChanged(ObservableFilter<T> filter);
}
