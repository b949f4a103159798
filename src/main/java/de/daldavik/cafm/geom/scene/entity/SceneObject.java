package de.daldavik.cafm.geom.scene.entity;

import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.properties.Visibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Interface which defines methods needed for an user object. A scene object can
 * be assigned to a scene model. Each scene object can have a scene model.
 */
public interface SceneObject extends SceneEntity, Visibility {
    /**
     * Empty list.
     */
    List<SceneObject> EMPTY_SCENE_OBJECT_LIST = Collections.unmodifiableList(new ArrayList<>(2));

    /**
     * Empty array.
     */
    SceneObject[] EMPTY_SCENE_OBJECT_ARRAY = new SceneObject[0];

    /**
     * @return Optional name for this object.
     */
    String getName();

    /**
     * Sets an optional name for this object.
     *
     * @param name name to set.
     */
    void setName(String name);

    /**
     * @return Optional user data assigned to this object.
     */
    Object getUserData();

    /**
     * Sets optional user data object assigned to this object.
     *
     * @param userData to assign to this object.
     */
    void setUserData(Object userData);

    @Override
    default SceneType getSceneType() {
        // Without a model the type is Default. Otherwise the model's type is used, since a model
        // is itself a scene entity. Subtypes such as scene graph nodes override this with the same
        // rule.
        return Optional.ofNullable(getSceneModel()).map(SceneEntity::getSceneType).orElse(SceneType.Default);
    }

    /**
     * @return Scene graph model which this object represents.
     */
    SceneModel<? extends SceneObject> getSceneModel();

    /**
     * Actions taken before disposing this object.
     */
    default void dispose() {

    }
}
