/*
 * Mirrors tentative point changes from one panel into every other panel that shows the same scene
 * root data. An instance exists only for a panel that implements TentativSupport. It is registered
 * with the TentativListenerSupport singleton and removed again when SceneViewObserver reports an
 * entity equal to that panel. On each change it adopts the sender's coordinate type, converts the
 * point between 2D and 3D conventions when the panels differ, writes it into its own panel's
 * tentative, and repaints.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.cafm.geom.scene.view.SceneViewDimension;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.util.Objects;

import javax.vecmath.Point3d;

class ViewTentativListener implements TentativListener, TentativSupport {

    private final JSceneViewPanel<?, ?> jSceneViewPanel;

    private ViewTentativListener(JSceneViewPanel<?, ?> viewPanel) {
        this.jSceneViewPanel = Objects.requireNonNull(viewPanel);
    }

    static void addViewTentativListener(JSceneViewPanel<?, ?> jSceneViewPanel) {
        // Other panels are ignored, which also lets the cast in getTentativ succeed.
        if (jSceneViewPanel instanceof TentativSupport) {
            ViewTentativListener viewTentativListener = new ViewTentativListener(jSceneViewPanel);
            TentativListenerSupport.getInstance().addTentativListener(viewTentativListener);
            SceneViewObserver
                    .getInstance()
                    .addSceneEntityListener((SceneEntity sceneGraphEntity) -> {
                        if (Objects.equals(jSceneViewPanel, sceneGraphEntity)) {
                            TentativListenerSupport.getInstance().removeTentativListener(viewTentativListener);
                        }
                    });
        }
    }

    /**
     * Update the underlying tentative point.
     *
     * @param newTentativOwner this ViewTentativListener track changes only if the
     * owning jSceneGraphViewPanel differes from this viewTentativListener's and
     * if their appertaining sceneGraphs are equal
     */
    @Override
    public void tentativPointChanged(JSceneViewPanel<?, ?> newTentativOwner,
                                     TentativCoordinateType tentativCoordinateType, Point3d newTentativPoint) {
        if (updateTentativ(newTentativOwner)) {
            getTentativ().setTentativCoordinateType(tentativCoordinateType);
            // Uses set instead of setCoordinate, so the mirrored update does not fire another
            // change event through the singleton and bounce between panels.
            getTentativ().set(
                    getUpdateCoordinates(
                            newTentativOwner.getSceneViewDimension(),
                            newTentativPoint
                    )
            );
            jSceneViewPanel.revalidateRepaint();
        }
    }

    @Override
    public Tentativ getTentativ() {
        // This cast holds because instances are only created for panels that pass the
        // TentativSupport check.
        return ((TentativSupport) jSceneViewPanel).getTentativ();
    }

    private boolean updateTentativ(JSceneViewPanel<?, ?> newTentativOwner) {
        // Accepts only events from other panels whose scene root data equals this panel's. A panel
        // never mirrors its own point, and panels of different scenes do not affect each other.
        return !Objects.equals(newTentativOwner, jSceneViewPanel)
                && Objects.equals(jSceneViewPanel.getSceneRootData(),
                newTentativOwner.getSceneRootData());
    }

    private Point3d getUpdateCoordinates(
            SceneViewDimension sceneGraphViewDimension, Point3d newTentativPoint) {
        // Panels of the same dimension receive the point as given. Otherwise a 2D receiver
        // converts with cnvOdaToJ2D, and any other receiver converts with cnvJ2DToOda.
        if (jSceneViewPanel.getSceneViewDimension() == sceneGraphViewDimension) {
            return newTentativPoint;
        } else if (jSceneViewPanel.getSceneViewDimension() == SceneViewDimension.TwoDimensional) {
            return SceneViewConstants.cnvOdaToJ2D(newTentativPoint);
        } else {
            return SceneViewConstants.cnvJ2DToOda(newTentativPoint);
        }
    }
}
