package de.daldavik.cafm.math.records;

/**
 * Enumeration of types of line intersects plane algorithm result.
 */
public enum PlaneIntersection {

    /**
     * The line intersects with the plane.
     */
    LINE_INTERSECTS_PLANE,

    /**
     * The line is embedded in plane.
     */
    LINE_LIES_IN_PLANE,

    /**
     * The line is parallel to the plane.
     */
    LINE_PARALLEL_TO_PLANE

}
