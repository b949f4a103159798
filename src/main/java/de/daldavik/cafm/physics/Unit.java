package de.daldavik.cafm.physics;

import de.daldavik.cafm.physics.units.PhysicalUnit;

import java.io.Serializable;
import java.util.Objects;

/**
 * A physical unit composed of a unit type and an implementing physical unit.
 */
public class Unit implements Serializable {

    private static final long serialVersionUID = 6127552510602475901L;

    /**
     * Unit base, i.e. electric current.
     */
    private final UnitType baseUnitType;

    /**
     * Implementing physical unit.
     */
    private final PhysicalUnit physicalUnit;

    /**
     * Creates a new instance.
     * 
     * @param unitType
     *            Unit base, i.e. electric current.
     * @param unit
     *            Implementing physical unit, validated against the base of the unit type.
     */
    public Unit(UnitType unitType, PhysicalUnit unit) {
        // Validation runs before any field is assigned. A null unit or unitType throws
        // NullPointerException here, and nothing is stored.
        unit.validatePhysicalUnit(unitType.getPhysicalUnitBase());
        this.baseUnitType = unitType;
        this.physicalUnit = unit;
    }

    /**
     * Returns the physical base unit.
     * 
     * @return The physical base unit.
     */
    public UnitType getBase() {
        return this.baseUnitType;
    }

    /**
     * Returns the implementing physical unit.
     * 
     * @return The implementing physical unit.
     */
    public PhysicalUnit getUnit() {
        return this.physicalUnit;
    }

    /**
     * Returns the unit symbol, i.e. kW for kiloWatt.
     * 
     * @return the unit symbol.
     */
    public String getSymbol() {
        // Composed from the unit's prefix followed by the type's magnitude symbol, e.g. prefix "k"
        // with "W" gives "kW".
        return UnitType.getUnitSymbol(baseUnitType, physicalUnit);
    }

    @Override
    public String toString() {
        // Both fields are set in the constructor; the "null" fallback only guards the output.
        return getClass().getSimpleName() + " [baseUnitType=" + Objects.toString(baseUnitType, "null")
                + ", physicalUnit=" + Objects.toString(physicalUnit, "null") + "]";
    }

}
