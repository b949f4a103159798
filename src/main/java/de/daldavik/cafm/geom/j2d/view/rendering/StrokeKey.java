/*
 * Rendering hints key that accepts only StrokeRendering constants as values and rejects null and
 * every other type.
 */
package de.daldavik.cafm.geom.j2d.view.rendering;

import java.awt.RenderingHints;

/**
 * <p>
 * stroke rendering hints key
 * </p>
 */
class StrokeKey extends RenderingHints.Key {
    StrokeKey(int privateKey) {
        super(privateKey);
    }

    public boolean isCompatibleValue(Object val) {
        return val instanceof StrokeRendering;
    }
}
