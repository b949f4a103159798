/*
 * Checks KaiJ2DBufferedImage in three ways: its size-change detection, that a timed rescale
 * renders the model once on the event thread into mImage, and that drawing without a scaled image
 * copies the rendered model into the target graphics. The last two use the small panel and
 * rectangle model built by the helpers.
 */
package de.daldavik.cafm.geom.j2d.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.scene.entity.SceneType;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class KaiJ2DBufferedImageTest {

    /** A 200 x 150 panel and a model with one rectangle outline at 10,10, 80 x 60 pixels. */
    private static JPanel panel() {
        JPanel panel = new JPanel();
        panel.setSize(200, 150);
        return panel;
    }

    private static J2DModel rectangleModel() {
        J2DModel model = new J2DModel(SceneType.Default);
        model.setSceneRoot(new J2DShape(new Rectangle2D.Double(10, 10, 80, 60)));
        return model;
    }

    @Test
    void aFirstSizeAfterNoSizeIsAChange() {
        KaiJ2DBufferedImage image = new KaiJ2DBufferedImage(new Dimension(200, 150));
        // A null size counts as a change; each call then remembers the size it was given, so
        // repeating 300 x 200 is no change and a new height is.
        assertTrue(image.isDimChanged(null));
        assertTrue(image.isDimChanged(new Dimension(300, 200)));
        assertFalse(image.isDimChanged(new Dimension(300, 200)));
        assertTrue(image.isDimChanged(new Dimension(300, 250)));
    }

    @Test
    void timedRescaleRendersTheModelOnTheEventThread() throws Exception {
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        // Records on which thread each model paint runs, then paints as usual.
        J2DModel model = new J2DModel(SceneType.Default) {
            @Override
            public void paint(Graphics2D g) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
                super.paint(g);
            }
        };
        KaiJ2DBufferedImage image = new KaiJ2DBufferedImage(new Dimension(200, 150));
        image.timedRescale(model, new AffineTransform(), panel(), new Point3d());
        // Polls for up to 100 x 50 ms, about 5 s, until the first paint has been recorded.
        for (int i = 0; i < 100 && onEventThread.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // once rendered, the image the paint reads is there
        SwingUtilities.invokeAndWait(() -> { });
        // Exactly one render, and it ran on the event thread; the image is as wide as the 200 px
        // panel.
        assertEquals(List.of(true), onEventThread);
        assertEquals(200, image.mImage.getWidth());
    }

    @Test
    void drawingWithoutAScaledImageShowsTheRenderedModel() throws Exception {
        JPanel panel = panel();
        KaiJ2DBufferedImage image = new KaiJ2DBufferedImage(new Dimension(200, 150));
        // setModel renders the rectangle model into mImage, which drawimageSub then copies.
        image.setModel(rectangleModel(), new AffineTransform(), panel, new Point3d());
        BufferedImage shown = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = shown.createGraphics();
        try {
            image.drawimageSub(panel, g, new AffineTransform(), new Point3d());
        } finally {
            g.dispose();
        }
        // the left edge of the rectangle is drawn, its inside stays empty
        assertEquals(image.mImage.getRGB(10, 40), shown.getRGB(10, 40));
        assertTrue(shown.getRGB(10, 40) >>> 24 > 0, "the outline is drawn");
        // (50,40) lies inside the outline, so its ARGB value stays 0, which is fully transparent.
        assertEquals(0, shown.getRGB(50, 40));
    }
}
