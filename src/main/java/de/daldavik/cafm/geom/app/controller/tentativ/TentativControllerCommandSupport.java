/*
 * Gives commands the current tentative, or null when there is none, and accepts the computed
 * precision point.
 */
package de.daldavik.cafm.geom.app.controller.tentativ;

import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;

import javax.vecmath.Point3d;

public interface TentativControllerCommandSupport {

    Tentativ getTentativ();

    void setTentativPrecisionPoint(Point3d point3d);

}
