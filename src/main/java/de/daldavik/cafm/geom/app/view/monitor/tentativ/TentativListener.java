package de.daldavik.cafm.geom.app.view.monitor.tentativ;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

import javax.vecmath.Point3d;

/**
 * Called by TentativListenerSupport while its listener list is locked. When fired from Tentativ,
 * the point passed is a fresh copy.
 */
@FunctionalInterface
public interface TentativListener {

    /**
     * Signal Change of tentative point.
     * 
     * @param tentativOwner the panel owning the tentative point
     * @param tentativCoordinateType curent display of tentative point coordinate
     * @param newTentativPoint newCoordinate of tentativ point
     */
    void tentativPointChanged(
            JSceneViewPanel<?, ?> tentativOwner,
            TentativCoordinateType tentativCoordinateType,
            Point3d newTentativPoint);
}
