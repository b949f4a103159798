package de.daldavik.cafm.geom.scene.graph;

import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.SceneModel;

import java.util.Arrays;
import java.util.Optional;

/**
 * Interface which defines methods needed for an user object. A scene object can
 * be assigned to a scene model. Each scene object can have a scene model and
 * is part of a scene graph hierarchy.
 */
public interface SceneGraphNode extends SceneObject, SceneGraphHierarchy {
    @Override
    default SceneType getSceneType() {
        return Optional.ofNullable(getSceneModel()).map(model -> model.getSceneType()).orElse(SceneType.Default);
    }

    @Override
    default void dispose() {
        // Children are disposed first, each through its own dispose, before this node detaches
        // from its parent; a null children array is skipped.
        Optional.ofNullable(getSceneGraphChildren()).ifPresent(children -> Arrays.stream(children).forEach(SceneObject::dispose));
        removeFromSceneGraphParent();
    }
}
