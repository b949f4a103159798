package de.daldavik.cafm.geom.j2d.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.core.app.Version;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class J2DViewPaintListenerTest {

    @Test
    void plainListenerPaintsOnEveryCanvasAndCanvasListenerOnlyOnItsOwn() throws Exception {
        List<J2DCanvasType> plainCalls = new ArrayList<>();
        List<J2DCanvasType> canvasCalls = new ArrayList<>();
        // the view's graphic options live in the preferences of the current program version
        if (Version.getCurrentVersion() == null) {
            Version.createCurrentVersion(new Version("daldavik", "Test", 1, 0, 0, 0));
        }
        SwingUtilities.invokeAndWait(() -> {
            J2DView view = new J2DView();
            view.setSize(200, 100);
            view.addPaintListener(new PaintListener<J2DCanvasType>() {
                @Override
                public void paint2D(JSceneViewPanel<?, ?> panel, J2DCanvasType canvasType, Graphics2D graphics2D) {
                    plainCalls.add(canvasType);
                }
            });
            view.addPaintListener(new AbstractCanvasPaintListener<J2DCanvasType>(J2DCanvasType.VIEW_FOREGROUND) {
                @Override
                public void paint2D(JSceneViewPanel<?, ?> panel, J2DCanvasType canvasType, Graphics2D graphics2D) {
                    super.paint2D(panel, canvasType, graphics2D);
                    canvasCalls.add(canvasType);
                }
            });

            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            try {
                view.paint(g);
            } finally {
                g.dispose();
                view.dispose();
            }
        });
        assertEquals(List.of(J2DCanvasType.VIEW_BACKGROUND, J2DCanvasType.MODEL_BACKGROUND,
                J2DCanvasType.MODEL_FOREGROUND, J2DCanvasType.VIEW_FOREGROUND), plainCalls);
        assertEquals(List.of(J2DCanvasType.VIEW_FOREGROUND), canvasCalls);
    }
}
