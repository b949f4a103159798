package de.daldavik.cafm.geom.scene.view;

import de.daldavik.cafm.geom.scene.entity.SceneObject;

/**
 * Central location for zooming.<br>
 *
 */
@FunctionalInterface
public interface FitView {
    
    /**
     * Marker value for not fitting the view.<br>
     */
    String DONT_FIT = "DONT_FIT";
    
    /**
     * Fit View to all Scene Objects in Scene Model.<br>
     */
    void fitView();
    
    /**
     * Fit View to given Scene Objects.<br>
     *
     * @param sOs
     * @param inflateBounds
     */
    default void fitSceneObjects(SceneObject sOs[], boolean inflateBounds) {}

}
