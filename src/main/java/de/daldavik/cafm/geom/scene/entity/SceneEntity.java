package de.daldavik.cafm.geom.scene.entity;

/**
 * Interface defining necessary methods for a scene entity.
 */
public interface SceneEntity {
    /**
     * @return Scene type of this scene entity.
     */
    SceneType getSceneType();
}
