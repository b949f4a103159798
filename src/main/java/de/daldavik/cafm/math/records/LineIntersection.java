package de.daldavik.cafm.math.records;

/**
 * Enumeration of types of 3D lines intersection point.
 */
public enum LineIntersection {

    /**
     * The lines are the same and lie on a rank-deficient space.
     */
    LINES_RANK_DEFICIENT,

    /**
     * The lines are the same line segment.
     */
    LINES_IDENTICAL,

    /**
     * The lines are parallel and do not intersect.
     */
    LINES_PARALLEL,

    /**
     * The lines intersect at a point.
     */
    LINES_INTERSECTS,

    /**
     * The lines are skew.
     */
    LINES_SKEW

}
