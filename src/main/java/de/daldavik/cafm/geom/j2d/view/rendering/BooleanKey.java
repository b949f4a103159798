package de.daldavik.cafm.geom.j2d.view.rendering;

import java.awt.RenderingHints;

/**
 * <p>
 * the boolean rendering hints key
 * </p>
 */
class BooleanKey extends RenderingHints.Key {
    BooleanKey(int privateKey) {
        super(privateKey);
    }

    /**
     * Unlike the other keys, null is accepted, so this hint can be put with a null value.
     */
    public boolean isCompatibleValue(Object val) {
        return val == null || val instanceof Boolean;
    }
}
