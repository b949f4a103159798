package de.daldavik.cafm.geom.scene.model;

import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.entity.SceneObject;

/**
 * Interface defining a scene model.
 *
 * @param <T> Type of root entry of this model.
 */
public interface SceneModel<T extends SceneObject> extends SceneEntity {
    /**
     * @return Root scene object for this model.
     */
    T getSceneRoot ();

    /**
     * Sets scene root object for this model.
     * @param sceneRoot object to set.
     */
    void setSceneRoot (T sceneRoot);

    /**
     * Add listener to list.
     * @param listener Listener to add.
     */
    void addModelListener (SceneModelListener listener);

    /**
     * Remove listener from list.
     * @param listener Listener to remove.
     */
    void removeModelListener (SceneModelListener listener);
}
