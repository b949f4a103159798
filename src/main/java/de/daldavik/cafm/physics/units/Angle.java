/*
 * Angle unit with a single constant, DEGREE, whose symbol also serves as its prefix.
 */
package de.daldavik.cafm.physics.units;

import java.util.Collection;

/**
 * Klasse für Winkel.
 */
public final class Angle implements PhysicalUnit  {

    private static final long serialVersionUID = -8577137621038874901L;

    public static final Angle DEGREE = new Angle("°");

    /**
     * Every Angle reports ordinal 0.
     */
    private final int angleOrdinal = 0;
    private final String angleSymbol;

    private Angle(String symbol) {
        this.angleSymbol = symbol;
    }

    public String getPrefix() {
        return angleSymbol;
    }

    public int getOrdinal() {
        return angleOrdinal;
    }

    /**
     * Returns the value unchanged, without validating the target unit.
     */
    public <U extends PhysicalUnit> double convertTo(double value, U unit) {
        return value;
    }

    public static Angle[] units() {
        Collection<Angle> angles = PhysicalUnitUtil.getUnits(Angle.class);
        return angles.toArray(new Angle[angles.size()]);
    }
}
