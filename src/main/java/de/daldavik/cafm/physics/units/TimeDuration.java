/*
 * A positive count of one TimeMagnitude, used as a PhysicalUnit whose prefix is the magnitude
 * symbol. It can also move a Calendar forward or back by that span. The constants hold a count of
 * 1, and TimeDurationBuilder parses text such as "3M" into instances.
 */
package de.daldavik.cafm.physics.units;

import de.daldavik.cafm.physics.magnitude.TimeMagnitude;

import java.util.Calendar;
import java.util.Collection;
import java.util.Objects;

/**
 * Zeitspanne.
 */
public final class TimeDuration implements PhysicalUnit {

    private static final long serialVersionUID = 6560682168067284158L;

    /**
     * verwendete Zeiteinheiten.
     */
    public static final TimeDuration YEAR = new TimeDuration(TimeMagnitude.YEAR, 1);
    public static final TimeDuration QUARTER = new TimeDuration(TimeMagnitude.QUARTER,1);
    public static final TimeDuration MONTH = new TimeDuration(TimeMagnitude.MONTH,1);
    public static final TimeDuration WEEK = new TimeDuration(TimeMagnitude.WEEK,1);
    public static final TimeDuration DAY = new TimeDuration(TimeMagnitude.DAY,1);
    public static final TimeDuration HOUR = new TimeDuration(TimeMagnitude.HOUR, 1);

    private final TimeMagnitude timeMagnitude;
    private final int number;

    /**
     * A null magnitude throws NullPointerException, and counts below 1 throw
     * IllegalArgumentException. Direction therefore comes only from choosing add or sub.
     */
    public TimeDuration(TimeMagnitude timeMagnitude, int number) {
        Objects.requireNonNull(timeMagnitude);
        this.timeMagnitude = timeMagnitude;

        if (number < 1) {
            throw new IllegalArgumentException(String.format("%d < 1!", number));
        }
        
        this.number = number;
    }

    public void addTimeDuration(Calendar calendar) {
        calculateDuration(calendar, 1);
    }

    public void subTimeDuration(Calendar calendar) {
        calculateDuration(calendar, -1);
    }

    /**
     * Changes the given Calendar in place. QUARTER adds three months per unit, so subtracting 2
     * quarters calls add(MONTH, -6). Other magnitudes use their own Calendar field, so 2 weeks
     * adds 2 to WEEK_OF_YEAR.
     */
    private void calculateDuration(Calendar calendar, int sign) {
        if (timeMagnitude == TimeMagnitude.QUARTER) {
            // calendar + drei Monate entsprechen einem Quartal
            calendar.add(Calendar.MONTH, sign * (3 * getNumber()));
        } else {
            calendar.add(timeMagnitude.getCalendarMagnitude(), sign * getNumber());
        }
    }

    public TimeMagnitude getTimeMagnitude() {
        return timeMagnitude;
    }


    /**
     * Anzahl der Zeiteinheiten.
     * 
     * @return Anzahl an Zeiteinheiten.
     */
    public int getNumber() {
        return number;
    }

    /**
     * This is the magnitude's enum position, so durations with the same magnitude but different
     * counts share an ordinal. PhysicalUnitUtil sorts the constants YEAR to HOUR by it.
     */
    public int getOrdinal() {
        return timeMagnitude.ordinal();
    }

    public String getPrefix() {
        return timeMagnitude.getSymbol();
    }

    /**
     * Only the magnitudes take part and the count is not used: 2 with DAY converted to HOUR gives
     * 2 × 24 = 48. A conversion between the calendar group and the fixed group throws from
     * TimeMagnitude.convertTo.
     */
    public <U extends PhysicalUnit> double convertTo(double value, U unit) {
        validatePhysicalUnit(unit);

        return value * getTimeMagnitude().convertTo(((TimeDuration) unit).getTimeMagnitude());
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
        if (this.getTimeMagnitude() != ((TimeDuration)obj).getTimeMagnitude()) {
        return false;
        }
        if (number != ((TimeDuration)obj).number) {
        return false;
        }
        // Ordinal and prefix both derive from the magnitude, so once the magnitude check has
        // passed they always agree. Equality thus rests on magnitude and count, the same fields
        // hashCode uses.
        if (getOrdinal() != ((TimeDuration)obj).getOrdinal()) {
        return false;
        }

        return Objects.equals(getPrefix(), ((TimeDuration)obj).getPrefix());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + getTimeMagnitude().hashCode();
        result = prime * result + number;
        return result;
    }

    public static TimeDuration[] units() {
        Collection<TimeDuration> timeDurations = PhysicalUnitUtil.getUnits(TimeDuration.class);
        return timeDurations.toArray(new TimeDuration[timeDurations.size()]);
    }
}
