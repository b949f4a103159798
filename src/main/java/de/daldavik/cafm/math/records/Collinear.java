package de.daldavik.cafm.math.records;

/**
 * Enumeration of collinear points in a line.
 */

public enum Collinear {

    /**
     * The point is off line / not collinear.
     */
    POINT_OFFSIDE,

    /**
     * The point lies on the line and has lower or better coordinates than the first line point.
     */
    POINT_BEFORE,

    /**
     * The point lies on the origin (start of line).
     */
    POINT_ORIGIN,

    /**
     * The point lies on the line between origin and endpoint.
     */
    POINT_BETWEEN,

    /**
     * The point lies on the endpoint (end of line).
     */
    POINT_END,

    /**
     * The point lies on the line and has larger or worse coordinates than the second point.
     */
    POINT_BEHIND;

}
