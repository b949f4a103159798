/*
 * Enumerates four CanvasType values, pairing view and model with background and foreground.
 */
package de.daldavik.cafm.geom.j2d.view.painter;

import de.daldavik.cafm.geom.scene.view.painter.CanvasType;

public enum J2DCanvasType implements CanvasType {

    VIEW_BACKGROUND,
    VIEW_FOREGROUND,
    MODEL_BACKGROUND,
    MODEL_FOREGROUND;

}
