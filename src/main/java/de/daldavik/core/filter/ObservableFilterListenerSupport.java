/*
 * Keeps the listener list of one filter and notifies each listener with that filter as the source.
 */
package de.daldavik.core.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

final class ObservableFilterListenerSupport<T> {

    private final ObservableFilter<T> sourceFilter;
    private Collection<ObservableFilterListener<T>> filterListeners;
    
    ObservableFilterListenerSupport(ObservableFilter<T> source) {
        this.sourceFilter = source;
    }
    
    void addFilterListener(ObservableFilterListener<T> filterListener) {
        if (Objects.isNull(filterListeners)) {
            // The list is created on the first add; until then, removal and firing do nothing.
            filterListeners = new ArrayList<>(2);
        }
        // A listener equal to one already held is not added twice, so it is notified once per
        // change.
        if (!filterListeners.contains(filterListener)) {
            filterListeners.add(filterListener);
        }
    }

    void removeFilterListener(ObservableFilterListener<T> filterListener) {
        Optional.ofNullable(filterListeners)
                .ifPresent(listeners -> listeners.remove(filterListener));
    }

    void fireFilterChanged() {
        // Iterates over an array copy, so a listener that adds or removes listeners while being
        // notified does not alter the current round.
        Arrays.stream(getFilterListeners())
                .forEach(filterListener -> filterListener.filterChanged(sourceFilter));
    }

    @SuppressWarnings("unchecked")
    private ObservableFilterListener<T>[] getFilterListeners() {
        return (ObservableFilterListener<T>[]) Optional.ofNullable(filterListeners)
                .map(listeners -> listeners.toArray(new ObservableFilterListener[listeners.size()]))
                .orElse(new ObservableFilterListener[0]);
    }
}
