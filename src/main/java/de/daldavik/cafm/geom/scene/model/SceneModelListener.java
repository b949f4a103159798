package de.daldavik.cafm.geom.scene.model;

import de.daldavik.cafm.geom.scene.entity.SceneObject;

/**
 * Listener for scene models.
 */
@FunctionalInterface
public interface SceneModelListener {
    /**
     * Invoked if the root of a scene model has changed.
     * @param sceneModel model affected.
     * @param oldRoot replaced root object if any.
     * @param newRoot new root object if any.
     */
    void sceneRootChanged(SceneModel<?> sceneModel, SceneObject oldRoot, SceneObject newRoot);
}
