/*
 * Pairs a unit symbol with a PhysicalUnit whose prefix is put in front of that symbol to form the
 * full unit string. Equality and hashing both use the same two fields, so instances can serve as
 * keys in hashed collections.
 */
package de.daldavik.cafm.physics.magnitude;

import de.daldavik.cafm.physics.units.PhysicalUnit;

import java.io.Serializable;
import java.util.Objects;

public final class Magnitude implements Serializable {

    private static final long serialVersionUID = 8391429198830368575L;
    private final PhysicalUnit physicalUnit;
    private final String unitSymbol;

    public Magnitude(String symbol, PhysicalUnit physicalUnit) {
        this.unitSymbol = symbol;
        this.physicalUnit = physicalUnit;
    }

    public String getSymbol() {
        return unitSymbol;
    }

    /**
     * The prefix comes first, then the symbol: with Metric.KILO and the symbol "m" this gives
     * "km". getSymbol returns only the bare symbol.
     */
    public String getUnitSymbol() {
        return physicalUnit.getPrefix() + unitSymbol;
    }

    public PhysicalUnit getPhysicalUnit() {
        return physicalUnit;
    }

    @Override
    public int hashCode() {
        // Mixes both fields with the multiplier 61, matching equals, which compares exactly these
        // two fields.
        int hash = 3;
        hash = 61 * hash + Objects.hashCode(this.physicalUnit);
        hash = 61 * hash + Objects.hashCode(this.unitSymbol);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Magnitude other = (Magnitude) obj;
        if (!Objects.equals(this.unitSymbol, other.unitSymbol)) {
            return false;
        }
        return Objects.equals(this.physicalUnit, other.physicalUnit);
    }
}
