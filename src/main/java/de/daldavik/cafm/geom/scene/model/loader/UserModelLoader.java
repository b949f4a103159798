package de.daldavik.cafm.geom.scene.model.loader;

import de.daldavik.core.util.function.Resume;

public interface UserModelLoader<T> {
    /**
     * Returns the Parent node of all scene (3D) info objects.
     */
    T getSceneRoot();

    boolean isLoading();

    /**
     * When firstClearUserModel is true, the model is cleared before loading. The resume runs after
     * the load finishes.
     */
    void loadUserModel(boolean firstClearUserModel, Resume resume);

    /**
     * Ends the current load and notifies listeners.
     */
    void interrupt();
    /**
     * Sets a resume method which will be executed after model load.
     *
     * @param resume a instance of {@link Resume} or null.
     */
    void setResumeAfterModelLoad(Resume resume);

    void addUserModelLoaderListener(UserModelLoaderListener<T> modelLoaderListener);

    void removeUserModelLoaderListener(UserModelLoaderListener<T> modelLoaderListener);
}
