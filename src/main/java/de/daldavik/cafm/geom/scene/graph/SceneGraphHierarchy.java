package de.daldavik.cafm.geom.scene.graph;

import java.util.Optional;

/**
 * Interface for scene hierarchy.
 */
public interface SceneGraphHierarchy {
    /**
     * @return Parent scene graph object. Null if this object is a top most object.
     */
    SceneGraphNode getSceneGraphParent();

    /**
     * Sets the parent scene graph object for this child.
     *
     * @param sceneGraphParent Parent scene graph object for this object.
     */
    void setSceneGraphParent(SceneGraphNode sceneGraphParent);

    /**
     * Removes this object from its parent.
     */
    void removeFromSceneGraphParent();

    /**
     * Get user model root node.
     *
     * @return Root node of user model.
     */
    default SceneGraphNode getUserModelRoot() {
        // A null or empty path gives null; otherwise the first element, because the path starts at
        // the root.
        return Optional.ofNullable(getPathToUserModelRoot()).filter(path -> path.length > 0).map(path -> path[0]).orElse(null);
    }

    /**
     * @return Path to user model root, starting with the root.
     */
    SceneGraphNode[] getPathToUserModelRoot();

    /**
     * @return Array of children. Methods returns an empty array if no children are available.
     */
    default SceneGraphNode[] getSceneGraphChildren() {
        // Leaf default: a fresh empty array, never null, so callers can iterate without a check.
        return new SceneGraphNode[0];
    }

    void addSceneGraphHierarchyListener(SceneGraphHierarchyListener listener);

    void removeSceneGraphHierarchyListener(SceneGraphHierarchyListener listener);
}
