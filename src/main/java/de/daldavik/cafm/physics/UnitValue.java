package de.daldavik.cafm.physics;

import de.daldavik.cafm.physics.units.PhysicalUnit;

import java.io.Serializable;
import java.util.Objects;

/**
 * Unit value is a double number combined with a unit.
 */
public class UnitValue implements Serializable {

    private static final long serialVersionUID = -101443186622100096L;

    /**
     * The data value combined with an base unit of measurement.
     */
    private double doubleValue;

    /**
     * Related measurement unit for the data value.
     */
    private final Unit unit;

    /**
     * Inits an unit value.
     * 
     * @param value
     *            The measured value.
     * @param unit
     *            The unit, i.e. kilowatt.
     */
    public UnitValue(double value, Unit unit) {
        // The value is taken as expressed in the unit's own physical unit, e.g. 2.5 with kilowatt
        // means 2.5 kW. Neither argument is checked.
        this.doubleValue = value;
        this.unit = unit;
    }

    /**
     * Returns the value as double data type in the implementing physical unit base value.
     * 
     * @return The double value of the stored or calculated measurement.
     */
    public double getDoubleValue() {
        // No conversion happens here; use getDoubleValue(PhysicalUnit) for another unit.
        return this.doubleValue;
    }

    /**
     * Returns this unit value from the implementing unit converted to another unit base value.
     * 
     * @param physicalUnit
     *            A physical unit to specify the unit base definition.
     * @return The converted numeric value.
     */
    public double getDoubleValue(PhysicalUnit physicalUnit) {

        // Both units must have exactly the same runtime class. Otherwise an
        // IllegalArgumentException is thrown before any conversion is attempted.
        if (physicalUnit.getClass() != this.unit.getUnit().getClass()) {
            throw new IllegalArgumentException("Unit must be from same class");
        } else {
            // Converts from the stored unit to the requested one and returns the result; the
            // stored value is left unchanged.
            return unit.getUnit().convertTo(doubleValue, physicalUnit);
        }
    }

    /**
     * Sets the double value.
     * 
     * @param doubleValue
     *            The numeric value to set.
     */
    public void setDoubleValue(double doubleValue) {
        // The new value is taken in the existing unit; nothing is converted.
        this.doubleValue = doubleValue;
    }

    /**
     * Returns the physical unit related to that unit value.
     * 
     * @return The physical unit.
     */
    public Unit getUnit() {
        return this.unit;
    }

    @Override
    public String toString() {

        return getClass().getSimpleName() + " [value=" + Objects.toString(this.doubleValue, "null")
                + ",  unit=" + Objects.toString(this.unit, "null") + "]";
    }

}
