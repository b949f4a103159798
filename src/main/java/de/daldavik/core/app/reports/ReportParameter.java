package de.daldavik.core.app.reports;

import java.util.Optional;

/**
 * A named, typed report value; by default it has no default value and is not prompted for.
 */
public interface ReportParameter<T> {

    /**
     * name
     * @return ReportParameterName
     */
    String getName();

    /**
     * Value
     * @return ReportParameterWert
     */
    T getValue();

    /**
     * default.
     * @return Optional Default ist abwesend
     */
    default Optional<T> getDefault() {
        return Optional.empty();
    }

    /**
     * für Eingabe?
     *
     * @return boolean
     */
    default boolean isForPrompting() {
        return false;
    }

}
