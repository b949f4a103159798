/*
 * Adapts one subclass painting routine to the paint listener APIs of two canvas kinds. J2DView
 * components get a lazily created 2D listener limited to the given canvas types, and OpenGLJPanel
 * components get a listener from createOdaCanvasPaintListener. Other components are ignored by
 * both add and remove. The 2D listener runs the base paint2D and then paintOnCanvas2D, the hook
 * that subclasses implement.
 */
package de.daldavik.cafm.geom.app.view.painter;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.oda.opengGL.ui.OdaCanvasType;
import de.daldavik.cafm.geom.oda.opengGL.ui.OpenGLJPanel;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Objects;

public abstract class AbstractCanvasPaint2DListenerWrapper {

    private CanvasPaintListener<J2DCanvasType> canvasPaintListener2D;
    private CanvasPaintListener<OdaCanvasType> odaCanvasPaintListener;
    private final J2DCanvasType[] j2DCanvasTypes;

    protected AbstractCanvasPaint2DListenerWrapper(J2DCanvasType... canvasTypes) {
        // A null array throws NullPointerException; an empty array is accepted here.
        Objects.requireNonNull(canvasTypes);
        j2DCanvasTypes = canvasTypes;
    }

    public void addCanvasPaintListener(Component canvasComponent) {

        if (canvasComponent instanceof J2DView) {
            ((J2DView)canvasComponent).addPaintListener(getCanvasPaintListener2D());
        } else if (canvasComponent instanceof OpenGLJPanel) {
            ((OpenGLJPanel)canvasComponent).addPaintListener(getOdaCanvasPaintListener());
        }
    }

    public void removeCanvasPaintListener(Component canvasComponent) {
        if (canvasComponent instanceof J2DView) {
            ((J2DView)canvasComponent).removePaintListener(getCanvasPaintListener2D());
        } else if (canvasComponent instanceof OpenGLJPanel) {
            ((OpenGLJPanel)canvasComponent).removePaintListener(getOdaCanvasPaintListener());
        }
    }

    /**
     * Each listener is built once and kept, so removeCanvasPaintListener passes the same instance
     * that addCanvasPaintListener registered.
     */
    protected CanvasPaintListener<J2DCanvasType> getCanvasPaintListener2D() {
        if (Objects.isNull(canvasPaintListener2D)) {
            canvasPaintListener2D = new AbstractCanvasPaintListener<J2DCanvasType>(j2DCanvasTypes) {
                @Override
                public void paint2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType canvasType, Graphics2D graphicsObject) {
                    super.paint2D(jSceneGraphViewPanel, canvasType, graphicsObject);
                    // The qualified this reaches the enclosing wrapper's paintOnCanvas2D from
                    // inside the anonymous AbstractCanvasPaintListener subclass.
                    AbstractCanvasPaint2DListenerWrapper.this.paintOnCanvas2D(jSceneGraphViewPanel, canvasType, graphicsObject);
                }
            };
        }
        return canvasPaintListener2D;
    }

    protected abstract void paintOnCanvas2D(JSceneViewPanel<?, ?> sceneViewPanel, J2DCanvasType canvasType, Graphics2D graphicsObject);

    protected CanvasPaintListener<OdaCanvasType> getOdaCanvasPaintListener() {
        if (Objects.isNull(odaCanvasPaintListener)) {
            odaCanvasPaintListener = createOdaCanvasPaintListener();
        }
        return odaCanvasPaintListener;
    }

    /**
     * The default throws UnsupportedOperationException, so adding or removing on an OpenGLJPanel
     * fails unless a subclass overrides this. getOdaCanvasPaintListener caches nothing after a
     * throw, so it calls this again on the next attempt.
     */
    protected CanvasPaintListener<OdaCanvasType> createOdaCanvasPaintListener() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
