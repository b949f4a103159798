/*
 * Components that accept paint listener registration and also provide the snap tolerance contract
 * they extend.
 */
package de.daldavik.cafm.geom.scene.view.painter;

import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapTolerance2D;

public interface PaintListenerSupporting<T extends CanvasType> extends SnapTolerance2D {
    void addPaintListener(PaintListener<T> paintListener);

    void removePaintListener(PaintListener<T> paintListener);
}
