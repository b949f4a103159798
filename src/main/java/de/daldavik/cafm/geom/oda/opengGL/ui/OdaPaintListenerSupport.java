/*
 * Turns mouse activity on an OpenGLJPanel into paint notifications: entering, moving, dragging or
 * wheeling over the panel fires a paint of its scene view panel for the OdGsView canvas type, and
 * leaving fires an erase of everything for that type.
 */
package de.daldavik.cafm.geom.oda.opengGL.ui;

import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListenerSupport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

class OdaPaintListenerSupport extends PaintListenerSupport<OdaCanvasType> {

    OdaPaintListenerSupport(OpenGLJPanel odaGLCanvas) {
        super(PaintListener[]::new);
        init(odaGLCanvas);
    }

    private void init(OpenGLJPanel odaGLCanvas) {
        MouseAdapter mouseAdapter = createMouseAdapter();
        // One adapter is registered for plain, motion and wheel events, since each listener kind
        // needs its own registration.
        odaGLCanvas.addMouseListener(mouseAdapter);
        odaGLCanvas.addMouseMotionListener(mouseAdapter);
        odaGLCanvas.addMouseWheelListener(mouseAdapter);
    }

    private MouseAdapter createMouseAdapter() {
        return new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                paint(evt);
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                paint(evt);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                paint(evt);
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                paint(evt);
            }

            private void paint(MouseEvent evt) {
                // Events from any other source are ignored, since only an OpenGLJPanel supplies
                // the scene view panel.
                if (evt.getSource() instanceof OpenGLJPanel) {
                    firePaint(((OpenGLJPanel) evt.getSource()).getJOdaSceneViewPanel()
                            , OdaCanvasType.OdGsView);
                }
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                // No source check here: every exit erases all for OdGsView.
                fireEraseAll(OdaCanvasType.OdGsView);
            }

        };
    }

}
