/*
 * Paint listener bound to a declared set of canvas types. Its default paint callbacks do nothing
 * except check that the given canvas type is one it declared, and they throw
 * UnsupportedOperationException for any other type.
 */
package de.daldavik.cafm.geom.scene.view.painter;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

import java.awt.Graphics2D;
import java.util.Collection;

public interface CanvasPaintListener<T extends CanvasType> extends PaintListener<T> {
    @Override
    default void paint2D(JSceneViewPanel<?,?> panel, T canvasType, Graphics2D graphics2D) {
        validateCanvasType(canvasType);
    }

    @Override
    default void paint(JSceneViewPanel<?,?> panel, T canvasType) {
        validateCanvasType(canvasType);
    }

    /**
     * Membership is tested with the collection's contains, so canvas types must compare equal to a
     * declared type.
     */
    default void validateCanvasType(T canvasType) {
        if (!getCanvasTypes().contains(canvasType)) {
            throw new UnsupportedOperationException(canvasType + "is not supported!");
        }
    }

    Collection<T> getCanvasTypes();
}
