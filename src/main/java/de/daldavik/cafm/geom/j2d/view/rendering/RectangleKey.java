/*
 * Rendering hints key that accepts any Rectangle2D value, including its subclasses, and rejects
 * null and every other type.
 */
package de.daldavik.cafm.geom.j2d.view.rendering;

import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * <p>
 * the rectangle rendering hints key
 * </p>
 */
class RectangleKey extends RenderingHints.Key {
    RectangleKey(int privateKey) {
        super(privateKey);
    }

    public boolean isCompatibleValue(Object val) {
        return val instanceof Rectangle2D;
    }
}
