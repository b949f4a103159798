package de.daldavik.cafm.math;

/**
 * Line status.
 */
public enum LineStatus {

  /**
   * Line is deficient (an end coordinate is missing).
   */
  DEFICIENT,

  /**
  * Both Lines have the same start and end coordinates.
   */
  IDENTICAL,

  /**
   * The two Lines are parallel (no intersection possible).
   */
  PARALLEL,

  /**
   * The two Lines intersects (line is unlimited)
   */
  LINE_INTERSECTS,

  /**
   * The two Lines intersects (line is limited)
   */
  SEGMENT_INTERSECTS,

  /**
   * The two Lines are skew.
   */
  SKEW
}
