/*
 * Checks whether a value lies between two bounds using Maths.between and Maths.equals with the
 * stored tolerance; because between sorts the two bounds itself, min may be larger than max.
 */
package de.daldavik.cafm.math;

public class NumberRange<T extends Number> {
    private final T min;
    private final T max;
    private final boolean inclusiveBounds;
    private final double epsilon;

    public NumberRange(T min, T max) {
        this(min, max, true, 0);
    }

    public NumberRange(T min, T max, boolean inclusiveBounds) {
        this(min, max, inclusiveBounds, 0);
    }

    public NumberRange(T min, T max, double epsilon) {
        this(min, max, true, epsilon);
    }

    public NumberRange(T min, T max, boolean inclusiveBounds, double epsilon) {
        this.min = min;
        this.max = max;
        this.inclusiveBounds = inclusiveBounds;
        this.epsilon = epsilon;
    }

    public T getMax() {
        return max;
    }

    public T getMin() {
        return min;
    }

    public boolean inRange(T value) {
        boolean bRet = false;
        // between is strict on both sides, so a value equal to a bound passes only through the
        // equals checks below, and only when inclusiveBounds is set. With epsilon 0 the tolerance
        // text is "0.0", so differences are rounded to one decimal: 0.04 becomes 0 and counts as
        // equal.
        bRet = Maths.between(getMin(), value, getMax(), epsilon);
        if (!bRet && inclusiveBounds) {
            bRet = Maths.equals(getMin(), value, epsilon);
            if (!bRet)
                bRet = Maths.equals(getMax(), value, epsilon);
        }
        return bRet;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[min=" + min + "; max=" + max + "]";
    }
}
