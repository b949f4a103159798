package de.daldavik.cafm.physics;

import de.daldavik.cafm.physics.magnitude.Magnitude;
import de.daldavik.cafm.physics.res.UnitTypeResourceUtil;
import de.daldavik.cafm.physics.units.Angle;
import de.daldavik.cafm.physics.units.Metric;
import de.daldavik.cafm.physics.units.PhysicalUnit;
import de.daldavik.cafm.physics.units.Temperature;
import de.daldavik.cafm.physics.units.TimeDuration;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Types of physical units to describe a physical quantity by a number and a basic unique unit. In physics, a {@code unit} defines a physical
 * property, i.e. electric current, that is compared to another unit measuring same aspect of the physics world.
 */
public enum UnitType {

    /**
     * The first argument is a resource key, resolved to German and English names when the enum is
     * initialised. Symbols should stay unique, since getUnitTypeBySymbol returns the first match
     * in declaration order. Reordering constants changes ordinals and therefore
     * getUnitTypeByOrdinal.
     */
    BANDWIDTH(
            "7ab31393-a0d0-4d0f-a195-1bb0e625d7c9", "B", new Magnitude("b/s", Metric.BASE)),
    TEMPERATURE(
            "cf75daa4-bfca-45c6-b8ad-326b0b632b11", "t", new Magnitude("", Temperature.CELSIUS)),
    ACTIVE_POWER(
            "94775216-0782-4aa3-a5ef-16782c2d61a4", "P", new Magnitude("W", Metric.BASE)),
    VOLTAGE(
            "4eb99985-9592-41fa-9b7d-12b69f4280e4", "U", new Magnitude("V", Metric.BASE)),
    AMPERAGE(
            "968a2a9f-a7e9-4dd8-9e16-1c045c96c8ac", "I", new Magnitude("A", Metric.BASE)),
    PHASE_ANGLE(
            "2e9a95e7-1205-4b85-80e3-625d6cf3dd78", "w", new Magnitude("", Angle.DEGREE)),
    FREQUENCY(
            "fddd88d3-fb3e-4783-aa89-5451ba2f4d50", "f", new Magnitude("Hz", Metric.BASE)),
    APPARENT_POWER(
            "d50cc72b-b83d-4899-9f66-34b11da87daf", "S", new Magnitude("VA", Metric.BASE)),
    REACTIVE_POWER(
            "5bd4a325-354f-45be-988b-af974a70e95d", "Q", new Magnitude("var", Metric.BASE)),
    DURATION(
            "d823bc87-cf50-4301-bedb-f78560c7454c", "dT", new Magnitude("", TimeDuration.DAY));

    /**
     * Comparator to sort values by their name in the default locale language.
     */

    private final static Comparator<UnitType> COMPARATOR = (u1, u2) -> Objects.compare(
            u1.getName(), u2.getName(), String.CASE_INSENSITIVE_ORDER);

    /**
     * The German type name.
     */
    private final String unitNameGerman;

    /**
     * The English type name.
     */
    private final String unitNameEnglish;

    /**
     * The type symbol (i.e. "U" for "voltage").
     */
    private final String unitTypeSymbol;

    /**
     * The basic physical unit base.
     */
    private final Magnitude unitMagnitude;

    /**
     * Inits an unit base.
     * 
     * @param name
     *            Resource key of the type name.
     * @param symbol
     *            i.e. {@code U} for Voltage.
     * @param magnitude
     *            The magnitude of the type.
     */
    UnitType(String name, String symbol, Magnitude magnitude) {

        // Both names are looked up once, during enum class initialisation, and cached. A failing
        // lookup therefore fails the whole enum.
        this.unitNameGerman = UnitTypeResourceUtil.getString(name, Locale.GERMAN);
        this.unitNameEnglish = UnitTypeResourceUtil.getString(name, Locale.ENGLISH);
        this.unitTypeSymbol = symbol;
        this.unitMagnitude = magnitude;

    }

    /**
     * Retrieves an unit base by symbol.
     * 
     * @param symbol
     *            The symbol of the base unit.
     * @return An physical unit base instance matching the provided base symbol {@code null} if the symbol could not be mapped.
     */
    public static UnitType getUnitTypeBySymbol(String symbol) {
        // Exact, case-sensitive match: "u" does not find VOLTAGE. A symbol with no match,
        // including null, gives null.
        return getUnitType(unitType -> Objects.equals(unitType.unitTypeSymbol, symbol));
    }

    /**
     * Returns an instance of {@code UnitType} at the provided enum's ordinal.
     * 
     * @param ordinal
     *            Base unit ordinal.
     * @return A unit base or {@code null}.
     */
    public static UnitType getUnitTypeByOrdinal(int ordinal) {
        // An out-of-range ordinal gives null instead of throwing as values()[ordinal] would.
        return getUnitType(unitType -> unitType.ordinal() == ordinal);
    }

    /**
     * Returns a unit type that matches the provided parameter predicate.
     * 
     * @param predicateUnitType
     *            A predicate to match the unit type.
     * @return A unit type or {@code null} if no unit type matches the predicate.
     */
    private static UnitType getUnitType(Predicate<UnitType> predicateUnitType) {
        // The first match in declaration order wins.
        return Arrays.stream(UnitType.values())
                .filter(predicateUnitType)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns the unique unit symbol out of a prefix and a base unit.
     * 
     * @param unitType
     *            A unit base.
     * @param physicalUnit
     *            A physical unit.
     * @return The composed unit symbol, the prefix of the physical unit followed by the magnitude symbol of the unit base.
     */
    public static String getUnitSymbol(UnitType unitType, PhysicalUnit physicalUnit) {
        // Neither argument may be null. Example: prefix "k" with type ACTIVE_POWER gives "k"
        // followed by that type's magnitude symbol.
        return physicalUnit.getPrefix() + unitType.getMagnitude().getSymbol();
    }

    /**
     * Returns all unit base enumerated values sorted by name in case-insensitive order.
     * 
     * @return All unit base enumerated values sorted by name in case-insensitive order.
     */
    public static UnitType[] sortedValues() {

        // values() returns a new array on each call, so sorting it in place leaves the enum's own
        // order and ordinals untouched.
        UnitType[] values = UnitType.values();
        Arrays.sort(values, COMPARATOR);
        return values;

    }

    /**
     * Returns the physical unit name.
     * 
     * @return The physical unit name.
     */
    public String getName() {
        // Only the language is compared, so any German locale, whatever its country, selects the
        // German name. Every other locale gets English.
        if (Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage())) {
            return unitNameGerman;
        } else {
            return unitNameEnglish;
        }
    }

    /**
     * Returns the unit symbol i.e. {@code U} for volt, {@code I} for ampere and so on.
     * 
     * @return The unit symbol.
     */
    public String getSymbol() {
        return this.unitTypeSymbol;
    }

    /**
     * Returns the magnitude.
     * 
     * @return The magnitude instance of this unit type.
     */
    public Magnitude getMagnitude() {
        return this.unitMagnitude;
    }

    /**
     * Returns the physical base unit of the magnitude.
     * 
     * @return The implementing physical unit that carries the default unit for this physical unit base type.
     */
    public PhysicalUnit getPhysicalUnitBase() {
        return getMagnitude().getPhysicalUnit();
    }

}
