package de.daldavik.cafm.geom.scene.model;

import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;

/**
 * Support for listeners on scene models.
 */
public class SceneModelListenerSupport {
    private final SceneModel<?> sceneModel;
    /**
     * Keeps registration order for notification and drops duplicates by equals.
     */
    private final transient Collection<SceneModelListener> sceneModelListeners = new LinkedHashSet<>(2);

    public SceneModelListenerSupport (SceneModel<?> sourceModel){
        // The model is handed to every listener as the event source, so it must not be null.
        Objects.requireNonNull(sourceModel);
        this.sceneModel = sourceModel;
    }

    /**
     * Adds a model listener if not already added to list.
     * @param sceneModelListener listener to add to list.
     */
    public void addSceneModelListener (SceneModelListener sceneModelListener){
        synchronized (sceneModelListeners) {
            if (!sceneModelListeners.contains(sceneModelListener)){
                this.sceneModelListeners.add(sceneModelListener);
            }
        }
    }

    /**
     * Removes a listener from the list.
     * @param sceneModelListener listener to remove.
     */
    public void removeSceneModelListener (SceneModelListener sceneModelListener){
        synchronized (sceneModelListeners){
            this.sceneModelListeners.remove(sceneModelListener);
        }
    }

    /**
     * Fires a root change to all listeners (if old and new root are not equal).
     * @param oldRoot replaced root node if any.
     * @param newRoot new root node if any.
     */
    public void fireRootChanged (SceneObject oldRoot, SceneObject newRoot){
        // Nothing is fired when old and new root are equal by equals, including both null.
        if (!Objects.equals(oldRoot, newRoot)) {
            for (SceneModelListener listener : getListeners()) {
                listener.sceneRootChanged(sceneModel, oldRoot, newRoot);
            }
        }
    }

    private SceneModelListener[] getListeners(){
        // Copied under the lock so listeners run unlocked and may add or remove listeners during a
        // callback.
        synchronized (sceneModelListeners){
            return sceneModelListeners.toArray(new SceneModelListener[sceneModelListeners.size()]);
        }
    }
}
