package de.daldavik.cafm.geom.app.view.picking;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.view.picking.PickMode;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * SceneObjectPickSupporting picks {@link SceneObject} objects at a point of a view.
 */
public interface SceneObjectPickSupporting {

    /**
     * Liefert {@link SceneObject} am Punkt.
     * @param sceneViewPanel
     * @param pickMode Gewünschter PickMode
     * @param atPoint Position in Weltkoordinaten
     * @return Liste von {@link SceneObject} oder leere Liste
     */
    List<SceneObject> pickAtPoint(final JSceneViewPanel<?, ?> sceneViewPanel, final PickMode pickMode, final Point3d atPoint);

}
