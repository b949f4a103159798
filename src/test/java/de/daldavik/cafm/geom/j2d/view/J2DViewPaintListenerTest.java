/*
 * Paints a J2DView into an offscreen image to check which canvas layers reach each kind of paint
 * listener. It also fits a quarter-turned model of one rectangle and checks the resulting scale
 * and centre. Both tests first make sure a current program version exists, then build the view on
 * the event thread and dispose of it afterwards.
 */
package de.daldavik.cafm.geom.j2d.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.core.app.Version;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class J2DViewPaintListenerTest {

    @Test
    void plainListenerPaintsOnEveryCanvasAndCanvasListenerOnlyOnItsOwn() throws Exception {
        // Plain lists are enough here: they are written only on the event thread inside
        // invokeAndWait and read after it returns.
        List<J2DCanvasType> plainCalls = new ArrayList<>();
        List<J2DCanvasType> canvasCalls = new ArrayList<>();
        // the view's graphic options live in the preferences of the current program version
        if (Version.getCurrentVersion() == null) {
            Version.createCurrentVersion(new Version("daldavik", "Test", 1, 0, 0, 0));
        }
        SwingUtilities.invokeAndWait(() -> {
            J2DView view = new J2DView();
            view.setSize(200, 100);
            // A plain listener gets a call for every canvas layer the view paints.
            view.addPaintListener(new PaintListener<J2DCanvasType>() {
                @Override
                public void paint2D(JSceneViewPanel<?, ?> panel, J2DCanvasType canvasType, Graphics2D graphics2D) {
                    plainCalls.add(canvasType);
                }
            });
            // Bound to VIEW_FOREGROUND; the assertion at the end expects it to be called for that
            // layer only.
            view.addPaintListener(new AbstractCanvasPaintListener<J2DCanvasType>(J2DCanvasType.VIEW_FOREGROUND) {
                @Override
                public void paint2D(JSceneViewPanel<?, ?> panel, J2DCanvasType canvasType, Graphics2D graphics2D) {
                    super.paint2D(panel, canvasType, graphics2D);
                    canvasCalls.add(canvasType);
                }
            });

            // The image matches the view's 200 x 100 size, and painting goes straight into its
            // graphics without showing the view.
            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            try {
                view.paint(g);
            } finally {
                g.dispose();
                view.dispose();
            }
        });
        // One paint reaches the plain listener once per layer, in this order: view background,
        // model background, model foreground, view foreground.
        assertEquals(List.of(J2DCanvasType.VIEW_BACKGROUND, J2DCanvasType.MODEL_BACKGROUND,
                J2DCanvasType.MODEL_FOREGROUND, J2DCanvasType.VIEW_FOREGROUND), plainCalls);
        assertEquals(List.of(J2DCanvasType.VIEW_FOREGROUND), canvasCalls);
    }

    @Test
    void fitViewInAQuarterTurnedViewFitsTheWholeModel() throws Exception {
        if (Version.getCurrentVersion() == null) {
            Version.createCurrentVersion(new Version("daldavik", "Test", 1, 0, 0, 0));
        }
        // One-slot arrays carry the results out of the event-thread lambda.
        double[] scale = new double[1];
        Point2D[] centre = new Point2D[1];
        SwingUtilities.invokeAndWait(() -> {
            J2DView view = new J2DView();
            try {
                view.setSize(820, 620);
                ((J2DModel) view.getSceneModel()).setSceneRoot(new J2DShape(new Rectangle2D.Double(0, 0, 400, 100)));
                // The quarter turn is applied before fitView, so the fit sees the turned extent.
                view.setRotation(Math.PI / 2);
                view.fitView();
                scale[0] = view.getScale();
                centre[0] = view.cnvWorldToView(new Point3d(200, 50, 0));
            } finally {
                view.dispose();
            }
        });
        // turned a quarter, the 400 x 100 model stands 100 wide and 400 high: (620 - 20) / 400
        assertEquals(1.5, scale[0], 0.01);
        // The model centre (200,50) must land at the view centre, 820/2 = 410 and 620/2 = 310,
        // within a pixel.
        assertEquals(410, centre[0].getX(), 1.0);
        assertEquals(310, centre[0].getY(), 1.0);
    }
}
