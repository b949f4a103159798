package de.daldavik.cafm.math;

/**
 * Each value describes where a point lies relative to the line running from its origin to its
 * destination.
 */
public enum PointStatus {
    /**
     * point is left of line
     */
    LEFT,
    /**
     * point is right of line
     */
    RIGHT,
    /**
     * point is behind the origin of the line
     */
    BEHIND,
    /**
     * point is behind the destination of the line
     */
    BEYOND,
    /**
     * point is origin of line
     */
    ORIGIN,
    /**
     * point is destination of the line
     */
    DESTINATION,
    /**
     * point is on the line
     */
    BETWEEN,
    /**
     * point can be not calculated
     */
    UNDEFINED,
}
