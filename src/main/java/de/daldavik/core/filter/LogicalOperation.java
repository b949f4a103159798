/*
 * Folds the enabled filters of a collection into one predicate, with each constant supplying the
 * pairwise step.
 */
package de.daldavik.core.filter;

import java.util.Collection;
import java.util.function.Predicate;

public enum LogicalOperation {
    AND() {
        @Override
        protected <T> Predicate<T> reduce(Predicate<T> t, Predicate<T> u) {
            return t.and(u);
        }
    },
    OR() {
        @Override
        protected <T> Predicate<T> reduce(Predicate<T> t, Predicate<T> u) {
            return t.or(u);
        }
    },
    XOR() {
        @Override
        protected <T> Predicate<T> reduce(Predicate<T> t, Predicate<T> u) {
            // Exclusive or. Folded over three filters as (a xor b) xor c, it holds when an odd
            // number of them hold.
            return t.and(u.negate()).or(t.negate().and(u));
        }
    },
    NOT() {
        @Override
        protected <T> Predicate<T> reduce(Predicate<T> t, Predicate<T> u) {
            // Plain or here. getPredicate negates the folded result, so NOT holds only when no
            // enabled filter does.
            return t.or(u);
        }
    };
    
    <T> Predicate<T> getPredicate(Collection<ObservableFilter<T>> observableFilters) {
        return observableFilters
                .stream()
                .filter(ObservableFilter::isEnabled)
                .map(observableFilter -> (Predicate<T>)observableFilter)
                .reduce(this::reduce)
                .map(p -> this == NOT ? p.negate() : p)
                .orElse(t -> true);
    }
    
    protected abstract <T> Predicate<T> reduce(Predicate<T> t, Predicate<T> u);
}
