package de.daldavik.cafm.math.records;

/**
 * Enumeration of types of point-in-plane algorithm result.
 */
public enum PointInPlane {

    /**
     * The point is not in the plane.
     */
    NOT_IN_PLANE,

    /**
     * The point is inside the plane.
     */
    INSIDE_PLANE,

    /**
     * The point lies outside the plane.
     */
    OUTSIDE_PLANE,

    /**
     * The polygon (with 2 or more points, without holes) is entirely co-planar with this one, and the polygons overlap.
     */
    SUBSET_IN_PLANE,

    /**
     * The point lies on an edge of the plane.
     */
    ON_PLANE_EDGE,

    /**
     * The points are colinear.
     */
    COLINEAR;

}
