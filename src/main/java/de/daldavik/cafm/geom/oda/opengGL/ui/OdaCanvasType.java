package de.daldavik.cafm.geom.oda.opengGL.ui;

import de.daldavik.cafm.geom.scene.view.painter.CanvasType;

/**
 * {@code OdaCanvasType} stellt die {@linkplain CanvasType}s für das
 * Zeichnen mit dem Oda-Treiber zur Verfügung.
 * 
 *
 */
public enum OdaCanvasType implements CanvasType {
    /**
     * Canvas types passed to firePaint and fireEraseAll; OdaPaintListenerSupport uses only
     * OdGsView.
     */
    OdGsView, GLJPanel
}
