package de.daldavik.cafm.geom.scene.entity;

/**
 * Listener for a scene entity.
 */
@FunctionalInterface
public interface SceneEntityListener {
    /**
     * Invoked for instantiated scene objects.
     *
     * @param sceneEntity entity instantiated.
     */
    default void instantiated (SceneEntity sceneEntity){

    }

    /**
     * Invoked for disposed scene objects.
     *
     * @param sceneEntity entity disposed.
     */
    void disposed(SceneEntity sceneEntity);
}
