/*
 * Mixin that paints the pick-tolerance circle around the mouse pointer, but only for the scene
 * view panel that the AWT event monitor factory reports as active. The pointer position comes from
 * getMousePosition, which converts it to world coordinates for a J2DView. The circle's size is the
 * panel's pixel tolerance divided by getScale, which reads the zoom and view hints set on the
 * Graphics2D.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.cafm.math.Convert2D3d;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public interface SnapTolerance2D {

    default void paintSnapTolerance2D(JSceneViewPanel<?, ?> jSceneViewPanel, Graphics2D graphics2D) {
        if (Objects.equals(jSceneViewPanel, AWTEventMonitorFactory.getInstance().getActiveJSceneViewPanel())) {
            // When no mouse position is available, nothing is drawn.
            Optional.ofNullable(getMousePosition(jSceneViewPanel))
                    .ifPresent(mousePosition -> {
                        double tolerancePx = SceneViewConstants.getPixelPickTolerance(jSceneViewPanel);

                        // Divides the pixel tolerance by the scale: a tolerance of 10 px at zoom 2
                        // gives t = 5.
                        double t = tolerancePx / getScale(graphics2D);

                        double t2 = t / 2.;
                        // t is the diameter, so the ellipse's box starts half of t to the left of
                        // and above the pointer: with t = 5 at (100, 40), the box is (97.5, 37.5,
                        // 5, 5).
                        Ellipse2D ellipse2D = new Ellipse2D.Double(mousePosition.getX() - t2, mousePosition.getY() - t2, t,
                                t);

                        graphics2D.setStroke(SceneViewConstants.CURSOR_BASIC_STROKE);
                        graphics2D.setColor(SceneViewConstants.CURSOR_TOLERANCE_COLOR);
                        graphics2D.draw(ellipse2D);
                    });
        }
    }

    default Point getMousePosition(JSceneViewPanel<?, ?> jSceneViewPanel) {
        Point mousePosition = jSceneViewPanel.getCanvas().getMousePosition();

        // For a J2DView the canvas point is mapped to world coordinates and reduced to a 2D point.
        // Other panels keep the canvas point.
        if (jSceneViewPanel instanceof J2DView && Objects.nonNull(mousePosition)) {
            Point3d modelCoordinate = ((J2DView) jSceneViewPanel).cnvViewToWorld(mousePosition);
            mousePosition = Convert2D3d.getPoint(modelCoordinate);
        }

        return mousePosition;
    }

    default double getScale(Graphics2D graphics2D) {
        // Uses the zoom hint if it is a Double, otherwise 1.
        double scale = Optional.ofNullable(graphics2D.getRenderingHint(J2DView.KEY_J2DVIEW_ZOOM))
                .filter(Double.class::isInstance)
                .map(Double.class::cast)
                .orElse(1.);

        Object renderingHint = graphics2D.getRenderingHint(J2DView.KEY_J2DVIEW);
        // A Rack scene node doubles the scale and so halves the circle: zoom 1.5 becomes 3.0.
        if (renderingHint instanceof SceneGraphNode) {
            if (((SceneGraphNode) renderingHint).getSceneType().equals(SceneType.Rack)) {
                scale *= 2;
            }
        }

        return scale;
    }
}
