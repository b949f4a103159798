/*
 * Keeps the listeners of one user-model loader and broadcasts each load phase to them.
 * Registration and snapshotting synchronize on the listener list, while the fire methods loop over
 * the array returned by toArray outside that lock, so callbacks run without holding it. Every
 * phase event passes the loader's scene root plus either this support or the running loader task.
 */
package de.daldavik.cafm.geom.scene.model.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class UserModelLoaderListenerSupport<T> {

    private final List<UserModelLoaderListener<T>> userModelLoaderListeners;
    private final UserModelLoader<T> userModelLoader;

    /**
     * Starts empty with capacity 2; the loader must be non-null because every event reads its
     * scene root.
     */
    protected UserModelLoaderListenerSupport(UserModelLoader<T> modelLoader) {
        userModelLoaderListeners = new ArrayList<>(2);
        this.userModelLoader = Objects.requireNonNull(modelLoader);
    }
    
    protected UserModelLoader<T> getUserModelLoader() {
        return userModelLoader;
    }

    public void addUserModelLoaderListener(UserModelLoaderListener<T> modelLoaderListener) {
        synchronized (userModelLoaderListeners) {
            // Duplicates by equals are ignored, so a listener is registered and bound to the
            // loader only once.
            if (!userModelLoaderListeners.contains(modelLoaderListener)) {
                userModelLoaderListeners.add(modelLoaderListener);
                modelLoaderListener.setUserModelLoader(userModelLoader);
            }
        }
    }

    public void removeUserModelLoaderListener(UserModelLoaderListener<T> modelLoaderListener) {
        synchronized (userModelLoaderListeners) {
            userModelLoaderListeners.remove(modelLoaderListener);
        }
    }

    public void fireBeforeModelLoad() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            // If a listener throws, the remaining listeners are not notified for this phase.
            userModelLoaderListener.beforeModelLoad(getUserModelLoader().getSceneRoot(), this);
        }
    }

    public void fireLoadSymbols() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.loadSymbols(getUserModelLoader().getSceneRoot(), this);
        }
    }

    public void fireLoadReferences() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.loadReferences(getUserModelLoader().getSceneRoot(), this);
        }
    }

    public void fireLoadTextElements() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.loadTextElements(getUserModelLoader().getSceneRoot(), this);
        }
    }

    /**
     * Task events carry the AbstractLoader instead of this support, letting listeners follow
     * progress task by task.
     */
    public void fireLoading(AbstractLoader loaderTask) {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.loading(getUserModelLoader().getSceneRoot(), loaderTask);
        }
    }
    
    public void fireLoaded(AbstractLoader loaderTask) {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.loaded(getUserModelLoader().getSceneRoot(), loaderTask);
        }
    }

    public void fireAfterModelLoad() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.afterModelLoad(getUserModelLoader().getSceneRoot(), this);
        }
    }
    
    public void fireInterrupted() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.interrupted(getUserModelLoader().getSceneRoot(), this);
        }
    }
    
    /**
     * Neither this method nor fireModelCleared is called from AbstractUserModelLoader's load
     * phases.
     */
    public void fireClearModel() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.clearModel(getUserModelLoader().getSceneRoot(), this);
        }
    }
    
    public void fireModelCleared() {
        for (UserModelLoaderListener<T> userModelLoaderListener : getUserModelLoaderListeners()) {
            userModelLoaderListener.modelCleared(getUserModelLoader().getSceneRoot(), this);
        }
    }

    /**
     * The array is built under the list lock, so a concurrent add or remove cannot change the list
     * while toArray reads it.
     */
    private UserModelLoaderListener<T>[] getUserModelLoaderListeners() {
        synchronized (userModelLoaderListeners) {
            return toArray(userModelLoaderListeners);
        }
    }
    
    /**
     * Subclasses build the typed array, since a generic array cannot be created here directly.
     */
    protected abstract UserModelLoaderListener<T>[] toArray(List<UserModelLoaderListener<T>> list);
}
