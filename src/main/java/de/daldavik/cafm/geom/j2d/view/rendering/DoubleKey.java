package de.daldavik.cafm.geom.j2d.view.rendering;

import java.awt.RenderingHints;

/**
 * <p>
 * the double rendering hints key
 * </p>
 */
class DoubleKey extends RenderingHints.Key {
    DoubleKey(int privateKey) {
        super(privateKey);
    }

    /**
     * Only Double passes; RenderingHints.put throws IllegalArgumentException for anything else,
     * null included.
     */
    public boolean isCompatibleValue(Object val) {
        return val instanceof Double;
    }
}
