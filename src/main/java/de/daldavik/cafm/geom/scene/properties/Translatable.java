/*
 * Translation access; the default getter returns a new origin point on every call.
 */
package de.daldavik.cafm.geom.scene.properties;

import javax.vecmath.Point3d;

public interface Translatable {

    default Point3d getTranslation() {
        return new Point3d();
    }

    boolean setTranslation(Point3d translation);
}
