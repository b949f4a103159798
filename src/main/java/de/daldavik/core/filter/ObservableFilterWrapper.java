package de.daldavik.core.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * A wrapper for filters with logical operations
 * <ul>
 * <li>logical operation is provided at construction time
 * <li>external modification of predicate for set/getter are disabled override to enable  
 * <li>the length/size describes the number of filters covered in the wrapper
 * <li>wrappers can be nested but should not contain themselves
 * </ul> 
 * @param <T> parameter type of filter and the wrapped predicate
 */
public class ObservableFilterWrapper<T> extends ObservableFilterAdapter<T> {

    private final LogicalOperation logicalOperation;

    private final Collection<ObservableFilter<T>> filterCollection
            = new ArrayList<>(2);
    private final ObservableFilterListener<T> observableFilterListener
            = filter -> setPredicate(getPredicate());

    public ObservableFilterWrapper(LogicalOperation operation, ObservableFilter<T> ... observableFilters) {
        super(null);
        this.logicalOperation = operation;
        
        Optional.ofNullable(observableFilters)
                .map(Arrays::asList)
                .ifPresent(filterCollection::addAll);
        filterCollection.stream()
                .filter(Objects::nonNull)
                .forEach(filter -> filter.addFilterListener(observableFilterListener));
    }

    public boolean containsFilter(ObservableFilter<T> observableFilter) {
        if (Objects.equals(observableFilter, this)) {
            return true;
        } else if (observableFilter instanceof ObservableFilterWrapper) {
            // a wrapper already held, or one holding this wrapper, counts as contained
            return filterCollection.contains(observableFilter)
                    || ((ObservableFilterWrapper<T>) observableFilter).filterCollection.contains(this);
        } else {
            return filterCollection.stream()
                    .anyMatch(filter -> Objects.equals(filter, observableFilter));
        }
    }

    public boolean addObservableFilter(ObservableFilter<T> observableFilter) {
        if (Objects.nonNull(observableFilter)
                && !containsFilter(observableFilter)) {
            filterCollection.add(observableFilter);
            setPredicate(getPredicate());
            observableFilter.addFilterListener(observableFilterListener);
            return true;
        }
        return false;
    }

    public ObservableFilter<T> removeObservableFilter(ObservableFilter<T> observableFilter) {
        if (Objects.equals(observableFilter, this)) {
            // should not contain itself 
            return null;
        }
        if (filterCollection.remove(observableFilter)) {
            observableFilter.removeFilterListener(observableFilterListener);
            setPredicate(getPredicate());
        }
        return observableFilter;
    }

    public int size() {
        return filterCollection.size();
    }

    @Override
    public Predicate<T> getPredicate() {
        return logicalOperation.getPredicate(filterCollection);
    }
}
