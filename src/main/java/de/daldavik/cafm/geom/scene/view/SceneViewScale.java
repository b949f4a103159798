/*
 * Converts points and lengths between model units and meters by multiplying by one of two factors,
 * each 1.0 unless overridden. The point methods scale a new Point3d copied from the argument, so
 * the caller's point is left unchanged.
 */
package de.daldavik.cafm.geom.scene.view;

import javax.vecmath.Point3d;

/**
 * Scaling between model units and meters.
 */
public interface SceneViewScale {

    public default Point3d scalePointToMeter(final Point3d modelPoint3d) {
        Point3d point3DInMeter;
        (point3DInMeter = new Point3d(modelPoint3d)).scale(getScaleModelToMeter());
        return point3DInMeter;
    }
    
    /**
     * For example, with a factor of 0.001, a length of 2500 becomes 2.5.
     */
    default double scaleModelToMeter(final double length) {
        return length * getScaleModelToMeter();
    }
    
    default double getScaleModelToMeter() {
        return 1.0; 
    }
    
    public default Point3d scalePointToModel(final Point3d point3DInMeter) {
        Point3d point3dInMdl;
        (point3dInMdl = new Point3d(point3DInMeter)).scale(getScaleMeterToModel());
        return point3dInMdl;
    }
    
    default double scaleMeterToModel(final double length) {
        return length * getScaleMeterToModel();
    }
    
    default double getScaleMeterToModel() {
        return 1.0; 
    }
}
