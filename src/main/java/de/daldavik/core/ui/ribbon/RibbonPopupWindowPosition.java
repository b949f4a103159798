/*
 * Horizontal placement of a ribbon popup; only RIGHT shifts it.
 */
package de.daldavik.core.ui.ribbon;

public enum RibbonPopupWindowPosition {
    LEFT,
    RIGHT;
}
