/*
 * Parses text such as "2 W" into a TimeDuration. The constructor splits the characters into a
 * number part and a symbol part, and createTimeDuration then looks up the magnitude and builds the
 * duration from the count. Each builder serves a single parse.
 */
package de.daldavik.cafm.physics.units;

import de.daldavik.cafm.physics.magnitude.TimeMagnitude;
import de.daldavik.core.util.NumberUtil;

import java.util.Objects;
import java.util.stream.IntStream;

public final class TimeDurationBuilder {

    private final String timeDurationFormat;
    private final StringBuilder numberBuilder = new StringBuilder();
    private final StringBuilder magnitudeBuilder = new StringBuilder();

    private TimeDurationBuilder(String timeDurationFormat) {
        Objects.requireNonNull(timeDurationFormat);
        this.timeDurationFormat = timeDurationFormat;

        initTimeDurationBuilder();
    }

    public static TimeDuration createTimeDuration(String timeDurationFormat) {
        return new TimeDurationBuilder(timeDurationFormat).getTimeDuration();
    }

    /**
     * Drops whitespace and collects every non-digit into the symbol. Digits count only before the
     * first non-digit: "12D" gives 12 and D, "1D5" gives 1 and D, and "Y2" gives Y with no number.
     */
    private void initTimeDurationBuilder() {
        IntStream.range(0, timeDurationFormat.length()).mapToObj(timeDurationFormat::charAt)
                .filter(ch -> !Character.isWhitespace(ch))
                .forEach(ch -> {
                    if (!Character.isDigit(ch)) {
                        magnitudeBuilder.append(ch);
                    } else if (magnitudeBuilder.length() == 0) {
                        numberBuilder.append(ch);
                    }
                });
    }

    private TimeDuration getTimeDuration() {
        return new TimeDuration(getTimeMagnitude(), getNumber());
    }

    private TimeMagnitude getTimeMagnitude() {
        TimeMagnitude timeMagnitude = TimeMagnitude.getTimeMagnitude(magnitudeBuilder.toString());
        // An unknown or empty symbol, as in "5X" or "5", fails here with a NullPointerException
        // that carries the original text.
        Objects.requireNonNull(timeMagnitude, String.format("value %s could not be interpreted!", timeDurationFormat));
        return timeMagnitude;
    }

    private int getNumber() {
        // With no leading digits, the count defaults to 1, so "W" means one week.
        if (numberBuilder.length() == 0) {
            numberBuilder.append("1");
        }

        return NumberUtil.parseInt(numberBuilder.toString(), 0);
    }
}
