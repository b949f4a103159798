/*
 * Describes a kind of frame by its name, with defaults for id 0, not single, not duplicable and a
 * two-dimensional scene view.
 */
package de.daldavik.cafm.geom.app.view.ui.frame;

import de.daldavik.cafm.geom.scene.view.SceneViewDimension;

/**
 * Only getName is abstract, so a lambda returning a name is already a complete FrameType.
 */
@FunctionalInterface
public interface FrameType {

    public String getName();

    public default long getId() {
        return 0l;
    }

    public default boolean isSingleFrame() {
        return false;
    }

    public default boolean isDuplicable() {
        return false;
    }
    
    public default SceneViewDimension getSceneViewDimension() {
        return SceneViewDimension.TwoDimensional;
    }

}
