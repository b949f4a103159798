/*
 * Rendering hints key that accepts only Export instances as values, so null and values of any
 * other type are rejected.
 */
package de.daldavik.cafm.geom.j2d.view.rendering;

import de.daldavik.cafm.geom.j2d.export.Export;

import java.awt.RenderingHints;

/**
 * <p>
 * the export rendering hints key
 * </p>
 */
class ExportKey extends RenderingHints.Key {
    ExportKey(int privateKey) {
        super(privateKey);
    }

    public boolean isCompatibleValue(Object val) {
        return val instanceof Export;
    }
}
