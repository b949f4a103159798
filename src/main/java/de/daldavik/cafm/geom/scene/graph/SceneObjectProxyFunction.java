/*
 * Maps a scene object to the nearest object accepted by the predicate, checking the object itself
 * first and then each SceneGraphNode parent in turn, and returns null when none is accepted.
 */
package de.daldavik.cafm.geom.scene.graph;

import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.core.util.function.ProxyFunction;

import java.util.Objects;
import java.util.function.Predicate;

public class SceneObjectProxyFunction implements ProxyFunction<SceneObject> {
    private Predicate<SceneObject> predicateSceneObject;

    public SceneObjectProxyFunction (Predicate<SceneObject> predicate) {
        // The non-null check always comes first, so a null predicate accepts any non-null object.
        predicateSceneObject = Objects::nonNull;
        if (Objects.nonNull(predicate)) {
            predicateSceneObject = predicateSceneObject.and(predicate);
        }
    }

    @Override
    public SceneObject apply(SceneObject sceneObject) {
        if (predicateSceneObject.test(sceneObject)) {
            return sceneObject;
        }
        // A rejected node recurses on its parent; a top node with a null parent ends in
        // apply(null), which returns null.
        if (Objects.nonNull(sceneObject) && sceneObject instanceof SceneGraphNode) {
            return apply(((SceneGraphNode) sceneObject).getSceneGraphParent());
        }
        return null;
    }
}
