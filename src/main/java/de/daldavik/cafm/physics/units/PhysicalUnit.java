/*
 * Common contract for unit families: an ordinal that fixes order, a prefix or symbol string, and
 * conversion of a value into another unit of the same family.
 */
package de.daldavik.cafm.physics.units;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Predicate;

public interface PhysicalUnit extends Serializable {

    int getOrdinal();

    String getPrefix();


    <U extends PhysicalUnit> double convertTo(double value, U unit);

    /**
     * Accepts only instances of this unit's runtime class. A null unit throws
     * NullPointerException, and another family throws IllegalArgumentException naming both
     * classes.
     */
    default <U extends PhysicalUnit> void validatePhysicalUnit(U requestedUnit) {
        Objects.requireNonNull(requestedUnit);
        if (!this.getClass().isInstance(requestedUnit)) {
            throw new IllegalArgumentException(String.format("%s != %s", requestedUnit.getClass().getName(), this.getClass().getName()));
        }
    }

    /**
     * Returns the first unit in argument order that matches the predicate, or null if none
     * matches.
     */
    static <U extends PhysicalUnit> U getPhysicalUnit(Predicate<U> predicatePhysicalUnit, U... physicalUnits) {
        return Arrays.stream(physicalUnits).filter(predicatePhysicalUnit).findFirst().orElse(null);
    }


}
