/*
 * Metric prefixes as PhysicalUnit constants, each carrying its symbol and its power-of-ten factor
 * relative to the base unit. Converting between two prefixes scales up to the base and back down.
 * PhysicalUnitUtil reads these public constants by reflection to build units().
 */
package de.daldavik.cafm.physics.units;

import java.util.Collection;

/**
 * Klasse repräsentiert metrische Präfixe.
 */
public class Metric implements PhysicalUnit {

    private static final long serialVersionUID = 3776205466859780195L;

    public static final Metric YOTTA = new Metric("Y", 1.0E24);
    public static final Metric ZETTA = new Metric("Z", 1.0E21);
    public static final Metric EXA = new Metric("E", 1.0E18);
    public static final Metric PETA = new Metric("P", 1.0E15);
    public static final Metric TERA = new Metric("T", 1.0E12);
    public static final Metric GIGA = new Metric("G", 1.0E9);
    public static final Metric MEGA = new Metric("M", 1.0E6);
    public static final Metric KILO = new Metric("k", 1.0E3);
    public static final Metric HEKTO = new Metric("h", 100.);
    public static final Metric DEKA = new Metric("da", 10.);
    /**
     * The reference factor 1.0 against which every other factor is expressed.
     */
    public static final Metric BASE = new Metric("", 1.0);
    public static final Metric DEZI = new Metric("d", 0.1);
    public static final Metric ZENTI = new Metric("c", 0.01);
    public static final Metric MILLI = new Metric("m", 1.0E-3);
    public static final Metric MIKRO = new Metric("µ", 1.0E-6);
    public static final Metric NANO = new Metric("n", 1.0E-9);
    public static final Metric PIKO = new Metric("p", 1.0E-12);
    public static final Metric FEMTO = new Metric("f", 1.0E-15);
    public static final Metric ATTO = new Metric("a", 1.0E-18);
    public static final Metric ZEPTO = new Metric("z", 1.0E-21);
    public static final Metric YOKTO = new Metric("y", 1.0E-24);

    /**
     * The constants above are built before this initializer runs, so they draw ordinals 0 (YOTTA)
     * to 20 (YOKTO) from the default value. The counter is then reset to 0. Sorting by ordinal
     * therefore lists the largest prefix first.
     */
    private static int order = 0;

    private final int ordinal;
    private final String prefix;
    private final double conversionFactor;

    private Metric(String prefix, double conversion) {
        ordinal = order++;
        this.prefix = prefix;
        conversionFactor = conversion;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getPrefix() {
        return prefix;
    }

    public double getConversionFactor() {
        return conversionFactor;
    }

    /**
     * Multiplies by this factor, then divides by the target's factor: 5 with KILO converted to
     * MILLI is 5 × 1e3 / 1e-3 = 5,000,000. The cast is reached only after validatePhysicalUnit has
     * accepted the target.
     */
    public <U extends PhysicalUnit> double convertTo(double value, U unit) {
        validatePhysicalUnit(unit);
        value *= conversionFactor;
        return value / ((Metric) unit).conversionFactor;
    }

    public static Metric[] units() {
        Collection<Metric> metrics = PhysicalUnitUtil.getUnits(Metric.class);
        return metrics.toArray(new Metric[metrics.size()]);
    }
}
