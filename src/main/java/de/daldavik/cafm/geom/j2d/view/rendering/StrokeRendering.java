/*
 * Two-valued switch for stroke rendering, each constant carrying a boolean flag so callers can
 * move between the enum and a plain true/false.
 */
package de.daldavik.cafm.geom.j2d.view.rendering;

import java.util.Arrays;

/**
 * <p>
 * Stroke Rendering On / Off
 * </p>
 * 
 *
 */
public enum StrokeRendering {
    RENDER_STROKE_ON(true), 
    RENDER_STROKE_OFF(false);

    private final boolean strokeRendering;

    StrokeRendering(boolean isStrokeRendering) {
        strokeRendering = isStrokeRendering;
    }

    public boolean isStrokeRendering() {
        return strokeRendering;
    }

    /**
     * Returns the constant whose flag matches, so true gives RENDER_STROKE_ON and false gives
     * RENDER_STROKE_OFF; both flags exist, so get() always finds a match.
     */
    static StrokeRendering getStrokeRendering(boolean isStrokeRendering) {
        return Arrays.stream(StrokeRendering.values()) //
                .filter(value -> value.isStrokeRendering() == isStrokeRendering) //
                .findFirst().get();
    }
}
