package de.daldavik.cafm.geom.scene.graph;

/**
 * Listener for changes in a scene graph hierarchy.
 */
@FunctionalInterface
public interface SceneGraphHierarchyListener {
    /**
     * Invoked when the parent of a node in the represented hierarchy changes.
     * @param sceneGraphNode Node affected.
     * @param oldParent Old parent reference if any.
     * @param newParent New parent reference if any.
     */
    void sceneGraphHierarchyChanged (SceneGraphNode sceneGraphNode, SceneGraphNode oldParent, SceneGraphNode newParent);
}
