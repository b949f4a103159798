package de.daldavik.core.filter;

import java.util.function.Predicate;

/* 
 * A filter with a delegate predicate that can be enabled or disabled and {@link ObservableFilterListener} to observe and react on
 * state or delegate modifications
 */
public interface ObservableFilter<T> extends Predicate<T> {

    public default Predicate<T> getPredicate() {
        return this;
    }

    public default boolean isEnabled() {
        return true;
    }
    
    public default void setEnabled(boolean enabled) {}
    
    public default void addFilterListener(ObservableFilterListener<T> filterListener) {}
    
    public default void removeFilterListener(ObservableFilterListener<T> filterListener) {}
}
