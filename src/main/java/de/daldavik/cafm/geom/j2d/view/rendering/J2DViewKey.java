/*
 * Rendering hints key that accepts only J2DView instances as values, so null and values of any
 * other type are rejected.
 */
package de.daldavik.cafm.geom.j2d.view.rendering;

import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.RenderingHints;

/**
 * <p>
 * the J2DView rendering hints key
 * </p>
 */
class J2DViewKey extends RenderingHints.Key {
    J2DViewKey(int privateKey) {
        super(privateKey);
    }

    public boolean isCompatibleValue(Object val) {
        return val instanceof J2DView;
    }
}
