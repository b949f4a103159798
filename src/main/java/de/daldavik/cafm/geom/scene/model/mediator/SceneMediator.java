/*
 * Groups scene graph nodes into branches: callers add children and look up the branch for a
 * category or for a node. Loading flags and clear do nothing by default, and containsChild answers
 * false unless an implementation overrides it.
 */
package de.daldavik.cafm.geom.scene.model.mediator;

import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;

import java.util.function.Predicate;

public interface SceneMediator extends SceneEntity {

    SceneGraphNode getCategoryBranch(SceneCategory sceneGraphCategory);

    default void setCategoryIsLoading(SceneCategory sceneGraphCategory,
            boolean isLoading) {
    }

    void addChild(SceneGraphNode child);

    SceneGraphNode getBranch(SceneGraphNode node);

    default void clear() {
    }

    default boolean containsChild(Predicate<SceneGraphNode> predicateChild,
            SceneCategory... sceneGraphCategories) {
        return false;
    }
}
