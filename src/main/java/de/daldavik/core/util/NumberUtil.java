package de.daldavik.core.util;

import java.io.PrintStream;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Lenient number parsing with defaults, ordinal suffixes and time formatting.
 */
public final class NumberUtil {

    private NumberUtil() {
        /* is utility class, no instance needed */}

    /**
     * Converts a String to an integer. The String can not contain any other
     * characters than numeric ones (e.g. "-200" will be ok, but "-20 days"
     * not). In the case of wrong String format the default value will simply be
     * returned.
     * 
     * @param strInt
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * @return parsed int or defaultValue if an error occured
     */
    public static int parseInt(String strInt, int defaultValue) {
        return parseInt(strInt, defaultValue, null);
    }

    /**
     * Converts a String to an integer. The String can not contain any other
     * characters than numeric ones (e.g. "-200" will be ok, but "-20 days" not)
     * . In case of a wrong String format the given error message will be
     * printed to {@link System#err}.
     * 
     * If errorMessage is null no message will be printed.
     * 
     * @param strInt
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * @param errorMessage
     *            the message that will be printed in case of string format
     *            errors (null for no message)
     * 
     * @return parsed int or defaultValue if an error occured
     */
    public static int parseInt(String strInt, int defaultValue, String errorMessage) {
        return parseInt(strInt, defaultValue, System.err, errorMessage);
    }

    /**
     * Converts a String to an integer. The String can not contain any other
     * characters than numeric ones (e.g. "-200" will be ok, but "-20 days" not)
     * . In case of a wrong String format the given error message will be
     * printed to the given {@link java.io.PrintStream}.
     * 
     * If errorMessage is null no message will be printed.
     * 
     * @param strInt
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * @param errorMessage
     *            the message that will be printed in case of string format
     *            errors (null for no message)
     * 
     * @return parsed int or defaultValue if an error occured
     */
    public static int parseInt(String strInt, int defaultValue, PrintStream printStream, String errorMessage) {
        int value = defaultValue;
        // Whitespace is trimmed first, so " 42 " parses. A null string throws NullPointerException
        // here instead of returning the default.
        strInt = strInt.trim();
        try {
            // Values outside the int range, e.g. "3000000000", throw NumberFormatException and
            // yield the default.
            value = Integer.parseInt(strInt);
        } catch (NumberFormatException e) {
            // printStream is used only when there is a message, so it may be null when
            // errorMessage is null.
            if (errorMessage != null) {
                printStream.println(errorMessage);
            }
        }
        return value;
    }

    /**
     * Converts a String to a long. The String can not contain any other
     * characters than numeric ones (e.g. "-200" will be ok, but "-20 days" not)
     * . In case of a wrong String format the default value will simply be
     * returned.
     * 
     * @param strLong
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * 
     * @return parsed long or defaultValue if an error occured
     */
    public static long parseLong(String strLong, long defaultValue) {
        return parseLong(strLong, defaultValue, null);
    }

    /**
     * Converts a String to a long. The String can not contain any other
     * characters than numeric ones (e.g. "-200" will be ok, but "-20 days" not)
     * . In case of a wrong String format the given error message will be
     * printed to {@link System#err}.
     * 
     * If errorMessage is null no message will be printed.
     * 
     * @param strLong
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * @param errorMessage
     *            the message that will be printed in case of string format
     *            errors (or null for no message)
     * 
     * @return parsed long or defaultValue if an error occured
     */
    public static long parseLong(String strLong, long defaultValue, String errorMessage) {
        return parseLong(strLong, defaultValue, System.err, errorMessage);
    }

    /**
     * Converts a String to a long. The String can not contain any other
     * characters than numeric ones (e.g. "-200" will be ok, but "-20 days" not)
     * . In case of a wrong String format the given error message will be
     * printed to the given {@link java.io.PrintStream}.
     * 
     * If errorMessage is null no message will be printed.
     * 
     * @param strLong
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * @param errorMessage
     *            the message that will be printed in case of string format
     *            errors (or null for no message)
     * 
     * @return parsed long or defaultValue if an error occured
     */
    public static long parseLong(String strLong, long defaultValue, PrintStream printStream, String errorMessage) {
        long value = defaultValue;
        // Values outside the long range, e.g. "9223372036854775808", yield the default.
        strLong = strLong.trim();
        try {
            value = Long.parseLong(strLong);
        } catch (NumberFormatException e) {
            if (errorMessage != null) {
                printStream.println(errorMessage);
            }
        }
        return value;
    }

    /**
     * Converts a String to a double. The String can not contain any other
     * characters than numeric ones (e.g. "-200" or "-200.0" will be ok, but
     * "-20 days" not). In case of a wrong String format the default value will
     * simply be returned.
     * 
     * @param strDouble
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * 
     * @return parsed double or defaultValue if an error occured
     */
    public static double parseDouble(String strDouble, double defaultValue) {
        return parseDouble(strDouble, defaultValue, null);
    }

    /**
     * Converts a String to a double. The String can not contain any other
     * characters than numeric ones (e.g. "-200" or "-200.0" will be ok, but
     * "-20 days" not). In case of a wrong String format the given error message
     * will be printed to {@link System#err}.
     * 
     * If errorMessage is null no message will be printed.
     * 
     * @param strDouble
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * @param errorMessage
     *            the message that will be printed in case of string format
     *            errors (or null for no message)
     * 
     * @return parsed double or defaultValue if an error occured
     */
    public static double parseDouble(String strDouble, double defaultValue, String errorMessage) {
        return parseDouble(strDouble, defaultValue, System.err, errorMessage);
    }

    /**
     * Converts a String to a double. The String can not contain any other
     * characters than numeric ones (e.g. "-200" or "-200.0" will be ok, but
     * "-20 days" not). In case of a wrong String format the given error message
     * will be printed to the given {@link java.io.PrintStream}.
     * 
     * If errorMessage is null no message will be printed.
     * 
     * @param strDouble
     *            String to convert
     * @param defaultValue
     *            this value will be used in case of wrong String format
     * @param errorMessage
     *            the message that will be printed in case of string format
     *            errors (or null for no message)
     * 
     * @return parsed double or defaultValue if an error occured
     */
    public static double parseDouble(String strDouble, double defaultValue, PrintStream printStream, String errorMessage) {
        double value = defaultValue;
        strDouble = strDouble.trim();
        try {
            // Double.parseDouble always expects a dot and also accepts forms like "1e3", "NaN",
            // "Infinity" and a trailing "d". So "1,5" yields the default under any locale.
            value = Double.parseDouble(strDouble);
        } catch (NumberFormatException e) {
            if (errorMessage != null) {
                printStream.println(errorMessage);
            }
        }
        return value;
    }

    /**
     * Returns the ordinal indicator for the given number. For English default
     * locales this is <em>st</em>, <em>nd</em>, <em>rd</em> or <em>th</em>,
     * otherwise a point.
     * 
     * @param number
     *            number to get the indicator for
     * @return ordinal indicator depending on the given number
     */
    public static String parseToOrdinalIndicator(int number) {
        // Only the language is compared, so every English country variant gets suffixes; all other
        // languages get ".".
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            // 11, 12 and 13 take "th"
            if (number % 100 >= 11 && number % 100 <= 13) {
                return "th";
            }
            // For example, 21 gives "st", 102 gives "nd", and 112 gives "th" from the check above.
            // Negative numbers have negative remainders and always give "th".
            switch (number % 10) {
                case 1:
                    return "st";
                case 2:
                    return "nd";
                case 3:
                    return "rd";
                default:
                    return "th";
            }
        } else {
            return ".";
        }
    }

    /**
     * Creates a string representing the time with given double value in
     * seconds. The result will be in the format <em>HH:mm:ss.ms</em>.
     * 
     * @param seconds
     *            time to create string of
     * @return string of the given time in the format <em>HH:mm:ss.ms</em>
     */
    public static String createTimeStringWithFraction(double seconds) {
        // Seconds become milliseconds by truncation, e.g. 1.2345 gives 1234 ms and "00:00:01.234".
        return createTimeStringWithFraction((long) (seconds * 1e3));
    }

    /**
     * Creates a string representing the time with given double value in
     * seconds. The result will be in the format <em>HH:mm:ss</em>.
     * 
     * @param seconds
     *            time to create string from
     * @return string of the given time in the format <em>HH:mm:ss</em>
     */
    public static String createTimeString(double seconds) {
        return createTimeString((long) (seconds * 1e3));
    }

    /**
     * Creates a string representing the time with given value in milliseconds.
     * The result will be in the format <em>HH:mm:ss.ms</em>.
     * 
     * @param milliSeconds
     *            time to create string from
     * @return string of the given time in the format <em>HH:mm:ss.ms</em>
     */
    public static String createTimeStringWithFraction(long milliSeconds) {
        // Each field is the total in its unit minus what the larger unit already shows, so 3723456
        // ms gives "01:02:03.456". Hours do not wrap at 24 and may exceed two digits, e.g.
        // 90061000 ms gives "25:01:01.000".
        return String.format("%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)),
                TimeUnit.MILLISECONDS.toMillis(milliSeconds) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(milliSeconds)));
    }

    /**
     * Creates a string representing the time with given value in milliseconds.
     * The result will be in the format <em>HH:mm:ss</em>.
     * 
     * @param milliSeconds
     *            time to create string from
     * @return string of the given time in the format <em>HH:mm:ss</em>
     */
    public static String createTimeString(long milliSeconds) {
        // Same fields without milliseconds, which are dropped, not rounded, so 1999 ms gives
        // "00:00:01".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    /**
     * Keeps digits and the default locale's decimal separator, e.g. ',' under a German locale.
     */
    public static String trimNumeric(String str) {
        // decimal separator of the default locale
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        char decimalSeparator = symbols.getDecimalSeparator();
        return trimNumeric(str, decimalSeparator);
    }

    public static String trimNumeric(String str, char decimalSeparator) {
        StringBuffer num = new StringBuffer();
        for (char c : str.toCharArray()) {
            // Everything else is dropped, including a minus sign and grouping separators:
            // "-1.234,5" with ',' gives "1234,5". Repeated separators stay, and isDigit also keeps
            // non-ASCII digits.
            if (Character.isDigit(c) || c == decimalSeparator) {
                num.append(c);
            }
        }
        return num.toString();
    }

}
