/*
 * Angle access, unrotated at 0 by default; the setter reports a boolean.
 */
package de.daldavik.cafm.geom.scene.properties;

public interface Rotatable {

    default double getAngle() {
        return 0.0;
    }

    boolean setAngle(double angle);
}
