/*
 * Checks physics units: unit type names and their sorted order follow the default Locale, unit
 * values convert between metric prefixes and between temperature scales but reject other unit
 * classes, and time durations parse from text and add to calendars.
 */
package de.daldavik.cafm.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.daldavik.cafm.physics.magnitude.TimeMagnitude;
import de.daldavik.cafm.physics.units.Metric;
import de.daldavik.cafm.physics.units.Temperature;
import de.daldavik.cafm.physics.units.TimeDuration;
import de.daldavik.cafm.physics.units.TimeDurationBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class UnitsTest {

    @Test
    void unitTypeNamesFollowTheDefaultLanguage() {
        // The default Locale is shared by the whole JVM, so it is restored in finally.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("Spannung", UnitType.VOLTAGE.getName());
            // Sorting follows the localized names: in German BANDWIDTH comes first, in English
            // ACTIVE_POWER.
            assertEquals(UnitType.BANDWIDTH, UnitType.sortedValues()[0]);
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("Voltage", UnitType.VOLTAGE.getName());
            assertEquals(UnitType.ACTIVE_POWER, UnitType.sortedValues()[0]);
            assertEquals(UnitType.getUnitTypeBySymbol("U"), UnitType.VOLTAGE);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void unitValuesConvertWithinTheirUnitClass() {
        UnitValue power = new UnitValue(2.5, new Unit(UnitType.ACTIVE_POWER, Metric.KILO));
        assertEquals("kW", power.getUnit().getSymbol());
        // 2.5 kW is 2500 W at the base prefix and 0.0025 MW.
        assertEquals(2500, power.getDoubleValue(Metric.BASE), 1e-9);
        assertEquals(2.5e-3, power.getDoubleValue(Metric.MEGA), 1e-12);
        // Power cannot be read in a temperature scale, and a temperature takes no metric prefix;
        // both throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> power.getDoubleValue(Temperature.KELVIN));
        assertThrows(IllegalArgumentException.class, () -> new Unit(UnitType.TEMPERATURE, Metric.KILO));

        UnitValue temperature = new UnitValue(100, new Unit(UnitType.TEMPERATURE, Temperature.CELSIUS));
        // 100 °C is 100 × 9/5 + 32 = 212 °F and 100 + 273.15 = 373.15 K.
        assertEquals(212, temperature.getDoubleValue(Temperature.FAHRENHEIT), 1e-9);
        assertEquals(373.15, temperature.getDoubleValue(Temperature.KELVIN), 1e-9);
    }

    @Test
    void timeDurationFromText() {
        TimeDuration threeMonths = TimeDurationBuilder.createTimeDuration("3 M");
        assertEquals(new TimeDuration(TimeMagnitude.MONTH, 3), threeMonths);
        Calendar calendar = new GregorianCalendar(2024, Calendar.JANUARY, 31);
        // Three months after 31 January gives 30 April: the day is clamped to the last day of the
        // shorter month.
        threeMonths.addTimeDuration(calendar);
        assertEquals(new GregorianCalendar(2024, Calendar.APRIL, 30), calendar);
        // Three months make one quarter.
        assertEquals(1, threeMonths.convertTo(3, TimeDuration.QUARTER), 1e-9);
        assertEquals(TimeDuration.WEEK, TimeDurationBuilder.createTimeDuration("w"));
        // An unknown unit letter fails with NullPointerException, not a parse error.
        assertThrows(NullPointerException.class, () -> TimeDurationBuilder.createTimeDuration("3 X"));
        // Months have no fixed number of days, and the conversion throws.
        assertThrows(RuntimeException.class, () -> threeMonths.convertTo(1, TimeDuration.DAY));
    }
}
