/*
 * Paint callback contract whose callbacks all default to doing nothing. The dispatcher calls
 * listeners in ascending getOrder, so lower values run first.
 */
package de.daldavik.cafm.geom.scene.view.painter;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

import java.awt.Graphics2D;

public interface PaintListener<T extends CanvasType> {

    default void paint2D(JSceneViewPanel<?,?> panel, T canvasType, Graphics2D graphics2D) {
    }

    default void paint(JSceneViewPanel<?,?> panel, T canvasType) {
    }

    default void eraseAll() {
    }

    default int getOrder() {
        return 0;
    }
}
