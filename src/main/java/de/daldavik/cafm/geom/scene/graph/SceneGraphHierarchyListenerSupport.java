/*
 * Holds listeners for parent changes of scene graph nodes and calls each of them on
 * fireSceneGraphHierarchyChanged. The listener list is created on first use, which also covers an
 * instance whose transient field is null after deserialization. Adding skips a listener that is
 * already present as the same instance. Firing iterates over a copy of the list.
 */
package de.daldavik.cafm.geom.scene.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class SceneGraphHierarchyListenerSupport {
    private transient Collection<SceneGraphHierarchyListener> sceneGraphHierarchyListeners;

    public void addSceneGraphHierarchyListener(SceneGraphHierarchyListener listener) {
        // Duplicates are detected by identity, while remove below matches with equals.
        if (getSceneGraphHierarchyListeners().stream().noneMatch(l -> l == listener)) {
            getSceneGraphHierarchyListeners().add(listener);
        }
    }

    public void removeSceneGraphHierarchyListener(SceneGraphHierarchyListener listener) {
        getSceneGraphHierarchyListeners().remove(listener);
    }

    public void fireSceneGraphHierarchyChanged(SceneGraphNode sceneGraphNode, SceneGraphNode oldParent, SceneGraphNode newParent) {
        // Iterating a copy lets a listener remove itself during notification without disturbing
        // the loop.
        for (SceneGraphHierarchyListener sceneGraphHierarchyListener : getListeners()) {
            sceneGraphHierarchyListener.sceneGraphHierarchyChanged(sceneGraphNode, oldParent, newParent);
        }
    }

    private SceneGraphHierarchyListener[] getListeners() {
        return getSceneGraphHierarchyListeners().toArray(new SceneGraphHierarchyListener[getSceneGraphHierarchyListeners().size()]);
    }

    private Collection<SceneGraphHierarchyListener> getSceneGraphHierarchyListeners() {
        // A null field, whether on first use or after deserialization, is replaced with an empty
        // list.
        if (Objects.isNull(this.sceneGraphHierarchyListeners)) {
            this.sceneGraphHierarchyListeners = new ArrayList<>(2);
        }
        return this.sceneGraphHierarchyListeners;
    }
}
