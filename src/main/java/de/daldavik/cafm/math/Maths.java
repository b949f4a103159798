package de.daldavik.cafm.math;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * contains some math-related stuff like round-functions oder geometric-functions.
 * The class is a collection of static methods. The constructor is not accessible.
 */
public class Maths {

	/** useful constants to set a specific accuracy. */
	public static final double  D1000 = 1000.0d,
    D100 = 100.0d,
            D10 = 10.0d,
            D1 = 1.0d,
            D01 = 0.01d,
            D001 = 0.001d,
            D0001 = 0.0001d,
            D00001 = 0.00001d,
            D099999 = 0.99999d,
            D09999 = 0.9999d,
            D0999 = 0.999d,
            D099 = 0.99d,
            D09 = 0.9d,
            PI05 = 1.5707963267948966d,
            PI = 3.141592653589793d,
            PI32 = 4.71238898038469d,
            PI2 = 6.283185307179586d,
            PIOVER180 = 0.017453292519943295d,
            PIOVER4 = 0.7853981633974483d;

	/**
	 * One shared instance serves every caller; getDecimalFormat changes its fraction digits on
	 * each call, so a returned format keeps the digits of the latest request.
	 */
	private static DecimalFormat decimalFormat = null;

	/**
	 * close constructor.
	 */
	protected Maths() {
	}

	/**
	 * round a double.
	 *
	 * @param dValue
	 *            value as double
	 * @return rounded value
	 */
	public static final double round(double dValue) {
		// Rounds half up toward positive infinity: 2.5 gives 3, but -2.5 gives -2.
		return Math.floor(dValue + 0.5);
	}

	/**
	 * Rounding a double/Setting the precision.
	 *
	 * @param doubleValue
	 *            value as double
	 * @param fractionDigits
	 *            digits after komma
	 * @return rounded value
	 */
	public static final double round(double doubleValue, int fractionDigits) {
		// Example: round(3.14159, 2) scales by 100 to 314.159, rounds to 314 and returns 3.14. A
		// negative digit count rounds left of the point: round(1234, -2) gives 1200.
		double divideBy = Math.pow(10, fractionDigits);
		double preDP = doubleValue * divideBy;

		return Maths.round(preDP) / divideBy;
	}

	/**
	 * Rounding a double/Setting the precision and string.
	 *
	 * @param doubleValue
	 *            value as double
	 * @param fractionDigits
	 *            digits after komma
	 * @return rounded value
	 */
	public static final String doubleToString(double doubleValue,
			int fractionDigits) {
		// Rounding first applies the half-up rule of round, not the format's own rounding mode.
		return getDecimalFormat(fractionDigits).format(
				Maths.round(doubleValue, fractionDigits));
	}

	/**
	 * Parses a string with the locale's decimal format and rounds it. Returns null, if szDouble
	 * is null or not a number.
	 *
	 * @param szDouble
	 *            value as string
	 * @param fractionDigits
	 *            digits after komma
	 * @return return double-representation or null
	 */
	public static final Double stringToDouble(String szDouble,int fractionDigits) {
		try {
			// Null input returns null without logging.
			if (!Objects.nonNull(szDouble))
                return null;
			// Only a leading number is parsed and trailing characters are ignored. An unparsable
			// start throws ParseException, which is logged and gives null.
			double dbRet = getDecimalFormat(fractionDigits).parse(szDouble).doubleValue();
			return Maths.round(dbRet,fractionDigits);
		} catch (NumberFormatException | ParseException ex) {
			Logger.getLogger(Maths.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
			return null;
		}
	}

	/**
	 * special decimal format for double with variable fraction-digits.
	 *
	 * @param fractionDigits
	 *            digits after komma
	 * @return number-formatter
	 */
	public static DecimalFormat getDecimalFormat(int fractionDigits) {
		if (Objects.isNull(decimalFormat)) {
			decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
			// Grouping is off so formatted values carry no thousands separators and parse back
			// unchanged.
			decimalFormat.setGroupingUsed(false);
		}
		decimalFormat.setMinimumFractionDigits(fractionDigits);
		decimalFormat.setMaximumFractionDigits(fractionDigits);

		return decimalFormat;
	}

	/**
	 * own implementation of hypot.
	 *
	 * @param x
	 *            x-value
	 * @param y
	 *            y-value
	 * @return sqrt(x²+y²)
	 */
	public static final double hypot(double x, double y) {
		double r = 0;
		// Divides by the larger magnitude so r*r stays at most 1 and squaring cannot overflow.
		// Example: x=3, y=4 gives r=0.75 and 4*sqrt(1.5625)=5. Both zero returns 0.
		if (Math.abs(x) > Math.abs(y)) {
			r = y / x;
			r = Math.abs(x) * Math.sqrt(1 + r * r);
		} else if (y != 0) {
			r = x / y;
			r = Math.abs(y) * Math.sqrt(1 + r * r);
		}
		return r;
	}

	/**
	 * The difference is rounded to epsilon's decimal places before comparing. With epsilon 0.01, a
	 * difference of 0.0149 rounds to 0.01 and counts as equal.
	 */
	public static <T extends Number> boolean equals(T t1, T t2, T epsilon) {
		double d1 = t1.doubleValue();
		double d2 = t2.doubleValue();
		double d;
		if (d1 > d2) {
			d = Math.abs(d1 - d2);
		} else {
			d = Math.abs(d2 - d1);
		}
		return roundToEpsilon(d, epsilon) <= epsilon.doubleValue();
	}

	private static <T extends Number> double roundToEpsilon(double value, T epsilon) {
		// The places are taken from the string form of epsilon: 0.001 prints as "0.001" and gives
		// 3. An epsilon printed without a '.', such as an Integer, leaves the value unrounded.
		String se = "" + epsilon;
		if (se.indexOf('E') >= 0)
			se = new BigDecimal(se).toPlainString();
		int idx = se.indexOf('.');
		if (idx >= 0) {
			idx = se.length() - idx - 1;
			value = Maths.round(value, idx);
		}
		return value;
	}

	/**
	 * Returns 0 when the rounded difference is within epsilon, otherwise the sign of t1 - t2.
	 */
	public static <T extends Number> int compare(T t1, T t2, T epsilon) {
		int rc = 0;
		double d1 = t1.doubleValue();
		double d2 = t2.doubleValue();
		if (d1 > d2) {
			if (roundToEpsilon(d1 - d2, epsilon) > epsilon.doubleValue()) {
				rc = 1;
			}
		} else if (d1 < d2) {
			if (roundToEpsilon(d2 - d1, epsilon) > epsilon.doubleValue()) {
				rc = -1;
			}
		}
		return rc;
	}

	public static <T extends Number> boolean between(T border1, T test, T border2, T epsilon) {
		double b1 = border1.doubleValue();
		double b2 = border2.doubleValue();
		// Strict on both sides: a value within epsilon of either border is not between. The
		// borders may be given in either order.
		return (compare(Math.min(b1, b2), test, epsilon) < 0)
				&& (compare(Math.max(b1, b2), test, epsilon) > 0);
	}

    @SafeVarargs
    public static <T extends Number> T maximum(T... values) {
		// Values within 0.001 compare as equal, so among near-equal values the earlier one is
		// kept. An empty argument list gives null.
		return Arrays.stream(values).max((v1,v2)  -> Maths.compare(v1, v2, Maths.D001)).orElse(null);
	}

    @SafeVarargs
    public static <T extends Number> T minimum(T... values) {
        return Arrays.stream(values).min((v1, v2) -> Maths.compare(v1, v2, Maths.D001)).orElse(null);
    }
}
