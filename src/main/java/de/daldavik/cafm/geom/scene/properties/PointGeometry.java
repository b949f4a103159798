/*
 * Height range and distance to a point; maximum height defaults to the minimum.
 */
package de.daldavik.cafm.geom.scene.properties;

import javax.vecmath.Point3d;

public interface PointGeometry {

    Double getMinZHeight();

    default Double getMaxZHeight() {
        return getMinZHeight();
    }

    Double getDistance(Point3d point3d);
}
