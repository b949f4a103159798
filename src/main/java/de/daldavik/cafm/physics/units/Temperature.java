/*
 * Kelvin, Celsius and Fahrenheit scales. convertTo picks a helper by the target's ordinal, and
 * each helper branches on this unit's ordinal to apply the offset and scale formula. Same-scale
 * conversions return the value unchanged.
 */
package de.daldavik.cafm.physics.units;

import java.util.Collection;

/**
 * Klasse repräsentiert Temperatur und Temperaturdifferenz.
 */
public final class Temperature implements PhysicalUnit {

    private static final long serialVersionUID = 7186168849335814129L;

    public static final Temperature KELVIN = new Temperature("K");
    public static final Temperature CELSIUS = new Temperature("°C");
    public static final Temperature FAHRENHEIT = new Temperature("°F");

    /**
     * Initialized after the constants, so KELVIN gets 0, CELSIUS 1 and FAHRENHEIT 2 from the
     * default value, and then the counter is reset to 0.
     */
    private static int order = 0;

    private final int ordinal;
    private final String temperatureSymbol;

    private Temperature(String symbol) {
        ordinal = order++;
        this.temperatureSymbol = symbol;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getPrefix() {
        return temperatureSymbol;
    }

    public <U extends PhysicalUnit> double convertTo(double value, U unit) {
        validatePhysicalUnit(unit);
        // Any ordinal other than Kelvin's or Celsius's falls through to Fahrenheit.
        if (unit.getOrdinal() == KELVIN.getOrdinal()) {
            return convertToKelvin(value);
        } else if (unit.getOrdinal() == CELSIUS.getOrdinal()) {
            return convertToCelsius(value);
        } else {
            return convertToFahrenheit(value);
        }
    }

    private double convertToKelvin(double value) {
        if (getOrdinal() == CELSIUS.getOrdinal()) {
            return value + 273.15;
        } else if (getOrdinal() == FAHRENHEIT.getOrdinal()) {
            // 32 °F gives (32 + 459.67) × 5/9 = 273.15 K.
            return (value + 459.67) * (5. / 9.);
        } else {
            return value;
        }
    }

    private double convertToCelsius(double value) {
        if (getOrdinal() == KELVIN.getOrdinal()) {
            return value - 273.15;
        } else if (getOrdinal() == FAHRENHEIT.getOrdinal()) {
            // 212 °F gives (212 − 32) × 5/9 = 100 °C.
            return (value - 32.) * (5. / 9.);
        } else {
            return value;
        }
    }

    private double convertToFahrenheit(double value) {
        if (getOrdinal() == CELSIUS.getOrdinal()) {
            return value * (9. / 5.) + 32.;
        } else if (getOrdinal() == KELVIN.getOrdinal()) {
            // 273.15 K gives 273.15 × 9/5 − 459.67 = 32 °F.
            return value * (9. / 5.) - 459.67;
        } else {
            return value;
        }
    }

    public static Temperature[] units() {
        Collection<Temperature> temperatures = PhysicalUnitUtil.getUnits(Temperature.class);
        return temperatures.toArray(new Temperature[temperatures.size()]);
    }
}
