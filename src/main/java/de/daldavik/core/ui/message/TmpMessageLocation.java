package de.daldavik.core.ui.message;

/**
 * Position of a temporary message relative to the given location.
 */
public enum TmpMessageLocation {
  /**
   * DEFAULT keeps the given point unchanged.
   */
  DEFAULT,
  ABOVE,
  BELOW;
}
