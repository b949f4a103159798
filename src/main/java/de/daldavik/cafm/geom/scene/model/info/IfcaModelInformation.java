/*
 * Formats details of a model item as text lines. Each line is a label padded to a 25-character
 * column, a space, the value and a newline, so the default methods can be concatenated into one
 * aligned block.
 */
package de.daldavik.cafm.geom.scene.model.info;

import java.util.Optional;

public interface IfcaModelInformation<T> {

    default String getInfo(T item) {
        return String.format("\n%-25s %s\n", "Class:", item.getClass().getSimpleName());
    }

    default String getStringInfo(final String type, final String value) {
        return String.format("%-25s %s\n", type, Optional.ofNullable(value).orElse(""));
    }

    default String getNumberInfo(final String type, final long number) {
        return String.format("%-25s %d\n", type, number);
    }

    default String getDoubleInfo(final String type, final double number) {
        // Rounds to two decimals in the default locale, e.g. 3.14159 gives "3.14".
        return String.format("%-25s %.2f\n", type, number);
    }

    default String getBooleanInfo(final String type, final boolean value) {
        return getStringInfo(type, Boolean.toString(value));
    }
}
