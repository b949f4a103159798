/*
 * Snap modes that a SnapPoint reports through getSnapPointType.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint;

public enum SnapPointType {
    Raw,
    Key,
    Grid,
    Off
}
