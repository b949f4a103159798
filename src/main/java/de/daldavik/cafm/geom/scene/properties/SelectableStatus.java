/*
 * Combined selection and highlight states used by Selectable; DEFAULT means neither.
 */
package de.daldavik.cafm.geom.scene.properties;

public enum SelectableStatus {

    DEFAULT,

    SELECTED_ON,
    SELECTED_OFF,

    HIGHLIGHTED_ON,
    HIGHLIGHTED_OFF,
}
