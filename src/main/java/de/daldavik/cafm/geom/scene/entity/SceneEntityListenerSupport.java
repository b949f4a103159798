/*
 * Acts as a SceneEntityListener that records live entities and relays each event to its own
 * registered listeners. instantiated stores the entity first and notifies listeners only if it was
 * newly added. disposed notifies only if the entity was actually removed, so repeated, null or
 * unknown events reach no listener. Iteration and stream both read a copy of the stored entities.
 */
package de.daldavik.cafm.geom.scene.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * Default class to support several scene entities.
 */
public abstract class SceneEntityListenerSupport implements SceneEntityListener, Iterable<SceneEntity> {
    private final SceneEntities sceneEntities;
    /**
     * The collection is synchronized per call, and contains and remove compare listeners with
     * equals.
     */
    private final Collection<SceneEntityListener> sceneEntityListeners = Collections.synchronizedCollection(new ArrayList<>(2));

    protected SceneEntityListenerSupport() {
        sceneEntities = new SceneEntities();
    }

    @Override
    public Iterator<SceneEntity> iterator() {
        return Arrays.stream(sceneEntities.getSceneEntities()).iterator();
    }

    public <T extends SceneEntity> Stream<T> stream(Class<T> type, SceneType... sceneEntityTypes) {
        return sceneEntities.streamSceneEntities(type, sceneEntityTypes);
    }

    public void addSceneEntityListener(SceneEntityListener listener) {
        if (!sceneEntityListeners.contains(listener)) {
            sceneEntityListeners.add(listener);
        }
    }

    public void removeSceneEntityListener(SceneEntityListener listener) {
        if (sceneEntityListeners.contains(listener)) {
            sceneEntityListeners.remove(listener);
        }
    }

    @Override
    public void instantiated(SceneEntity sceneEntity) {
        if (sceneEntities.add(sceneEntity)) {
            // Listeners are read from an array copy, so a listener that registers or unregisters
            // during the callback does not change the current loop.
            for (SceneEntityListener listener : getSceneEntityListeners()) {
                listener.instantiated(sceneEntity);
            }
        }
    }

    @Override
    public void disposed(SceneEntity sceneEntity) {
        if (sceneEntities.remove(sceneEntity)) {
            for (SceneEntityListener listener : getSceneEntityListeners()) {
                listener.disposed(sceneEntity);
            }
        }
    }

    private SceneEntityListener[] getSceneEntityListeners() {
        // toArray on the synchronized collection copies it in one locked call.
        return sceneEntityListeners.toArray(new SceneEntityListener[sceneEntityListeners.size()]);
    }
}
