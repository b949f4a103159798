/*
 * Contract for one snap mode: snapKeyPoint takes a model coordinate in a scene view panel and
 * returns the coordinate to use. The defaults describe a mode that is never locked, picks no scene
 * objects, paints nothing, has no option panel and uses the panel's default pixel tolerance.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.picking.PickedSceneObject;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.vecmath.Point3d;

public interface SnapPoint {

    default boolean isLocked() {
        return false;
    }

    Point3d getSnappedWorldCoordinate();


    Point3d snapKeyPoint(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d modelCoordinate);

    default List<PickedSceneObject> snapSceneObjects(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d modelCoordinate) {
        return Collections.emptyList();
    }

    default void paint(Graphics2D graphics2D) {
    }

    String getName();
    Icon getIcon();
    default JComponent getOptionPanel() {
        return null;
    }

    SnapPointType getSnapPointType();

    default int getPickTolerancePx(JSceneViewPanel<?,?> jSceneViewPanel) {
        return jSceneViewPanel.getDefaultSnapPointTolerancePx();
    }
}
