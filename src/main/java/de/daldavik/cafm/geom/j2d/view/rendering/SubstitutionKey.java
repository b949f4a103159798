/*
 * Rendering hints key that accepts only Export.GraphicsSubstitution values and rejects null and
 * every other type.
 */
package de.daldavik.cafm.geom.j2d.view.rendering;

import de.daldavik.cafm.geom.j2d.export.Export;

import java.awt.RenderingHints;

/**
 * <p>
 * the substitution rendering hints key
 * </p>
 */
class SubstitutionKey extends RenderingHints.Key {
    SubstitutionKey(int privateKey) {
        super(privateKey);
    }

    public boolean isCompatibleValue(Object val) {
        return val instanceof Export.GraphicsSubstitution;
    }
}
