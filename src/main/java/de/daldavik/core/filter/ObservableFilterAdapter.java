/*
 * Wraps a predicate as an ObservableFilter with an on/off switch. Through its listener support it
 * tells registered listeners whenever the predicate or the switch changes.
 */
package de.daldavik.core.filter;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public class ObservableFilterAdapter<T> implements ObservableFilter<T> {

    private final ObservableFilterListenerSupport<T> filterListenerSupport = new ObservableFilterListenerSupport<>(this);

    private boolean enabled = true;
    private Predicate<T> delegate;

    public ObservableFilterAdapter(Predicate<T> predicateT) {
        setPredicate(predicateT);
    }

    protected void setPredicate(Predicate<T> predicateT) {
        if (!Objects.equals(predicateT, delegate)) {
            // A null predicate becomes one that accepts every value. Listeners are told only when
            // the new value differs by equals from the current one.
            this.delegate = Optional.ofNullable(predicateT)
                    .orElse(t -> true);
            fireFilterChanged();
        }
    }

    @Override
    public boolean test(T t) {
        // Testing a disabled filter is an error; LogicalOperation.getPredicate skips disabled
        // filters before any test.
        if (!isEnabled()) {
            throw new IllegalStateException("The ObservableFilter is not enabled");
        }
        // Goes through getPredicate rather than the field, so a subclass that overrides
        // getPredicate changes what is tested.
        return getPredicate().test(t);
    }

    @Override
    public Predicate<T> getPredicate() {
        return delegate;
    }

    @Override
    public void setEnabled(boolean newValue) {
        if (this.enabled != newValue) {
            this.enabled = newValue;
            fireFilterChanged();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void addFilterListener(ObservableFilterListener<T> filterListener) {
        filterListenerSupport.addFilterListener(filterListener);
    }

    @Override
    public void removeFilterListener(ObservableFilterListener<T> filterListener) {
        filterListenerSupport.removeFilterListener(filterListener);
    }

    protected void fireFilterChanged() {
        filterListenerSupport.fireFilterChanged();
    }

}
