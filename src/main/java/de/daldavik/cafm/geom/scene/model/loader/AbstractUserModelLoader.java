/*
 * Drives one load of a user model for a scene root. loadUserModel registers the loader in the
 * shared UserModelLoaders registry, shows a wait cursor on the matching scene panels and runs the
 * phases, and each phase notifies the listener support. Subclasses run their work units through
 * perform(AbstractLoader), which does nothing once the loader has left the registry through
 * interrupt() or afterModelLoad(). Registry membership is therefore the state that tells phases
 * and tasks whether the load is still live.
 */
package de.daldavik.cafm.geom.scene.model.loader;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.core.util.function.Resume;

import java.awt.Cursor;
import java.time.Duration;
import java.time.Instant;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractUserModelLoader<T> implements UserModelLoader<T> {
    
    private static final Logger LOG = Logger.getLogger(AbstractUserModelLoader.class.getName());

    static {
        LOG.addHandler(LoggingHandler.getInstance());
    }
    
    private final T sceneRoot;
    
    private UserModelLoaderListenerSupport<T> userModelLoaderListenerSupport;
    
    private Resume resumeAfterModelLoad;

    protected AbstractUserModelLoader(T sceneRoot) {
        this.sceneRoot = Objects.requireNonNull(sceneRoot);
    }

    /**
     * Returns the Parent node of all scene (3D) info objects.
     */
    public T getSceneRoot() {
        return sceneRoot;
    }

    public boolean isLoading() {
        return UserModelLoaders.getInstance().contains(this);
    }

    @Override
    public void loadUserModel(boolean firstClearUserModel, Resume resume) {
        // A load already in progress is interrupted first, which fires interrupted and removes the
        // registry entry, so this path does not add a second entry for the same loader.
        if (isLoading()) {
            interrupt();
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), sceneRoot);

        UserModelLoaders.getInstance().add(this);

        setResumeAfterModelLoad(resume);

        load(firstClearUserModel);
    }

    protected void load(boolean firstClearUserModel) {
        String myName = this.getClass().getSimpleName();
        Instant start = Instant.now();
        try {
            beforeModelLoad();
            if (firstClearUserModel) {
                clearUserModel();
            }
            loadSymbols();
            loadTextSceneSymbols();
            loadReferences();
        } finally {
            long millis = Duration.between(start, Instant.now()).toMillis();
            double seconds = millis / 1000.0;
            LOG.log(Level.INFO, String.format("total time for loading %s : %.2f", myName, seconds));
            afterModelLoad();
        }
    }
    
    protected abstract void clearUserModel();

    public void interrupt() {
        setCursor(Cursor.getDefaultCursor(), sceneRoot);
        UserModelLoaders.getInstance().remove(this);
        getUserModelLoaderListenerSupport().fireInterrupted();
    }

    protected void beforeModelLoad() {
        getUserModelLoaderListenerSupport().fireBeforeModelLoad();
    }

    protected void loadSymbols() {
        getUserModelLoaderListenerSupport().fireLoadSymbols();
    }

    protected void loadReferences() {
        getUserModelLoaderListenerSupport().fireLoadReferences();
    }

    protected void loadTextSceneSymbols() {
        getUserModelLoaderListenerSupport().fireLoadTextElements();
    }

    protected void handleTaskException(Throwable ex) {
        // Walks to the root cause, e.g. a RuntimeException wrapping an IOException is logged as
        // the IOException; interrupting also makes later perform calls skip their tasks.
        while (Objects.nonNull(ex.getCause())) {
            ex = ex.getCause();
        }
        interrupt();
        LoggingHandler.logThrowable(ex);
    }

    public void setResumeAfterModelLoad(Resume resume) {
        // A null resume clears any pending callback, and a first callback is stored as is; further
        // callbacks are combined with the pending one through Resume.and.
        if ((Objects.isNull(resumeAfterModelLoad) || Objects.isNull(resume))) {
            resumeAfterModelLoad = resume;
        } else {
            resumeAfterModelLoad = resumeAfterModelLoad.and(resume);
        }
    }

    protected void afterModelLoad() {
        UserModelLoaders.getInstance().remove(this);

        // The callback runs once and is then dropped, so a later load does not repeat it.
        if (Objects.nonNull(resumeAfterModelLoad)) {
            resumeAfterModelLoad.resume();
            resumeAfterModelLoad = null;
        }

        setCursor(Cursor.getDefaultCursor(), sceneRoot);
        getUserModelLoaderListenerSupport().fireAfterModelLoad();
    }

    private void setCursor(final Cursor cursor, T userModelData) {
        // Only panels whose scene root equals this loader's root get the cursor.
        SceneViewObserver.getInstance()
                .iterable(JSceneViewPanel.class, jsvp -> Objects.equals(jsvp.getSceneRoot(), userModelData))
                .forEach(jsvp -> jsvp.getCanvas().setCursor(cursor));
    }

    protected void perform(AbstractLoader loaderTask) {
        // Skips the task when the loader is no longer registered, i.e. after an interrupt or after
        // the load finished.
        if (!isLoading()) return;
        try {
            getUserModelLoaderListenerSupport().fireLoading(loaderTask);
            loaderTask.load();
        } catch (Throwable ex) {
            handleTaskException(ex);
        } finally {
            getUserModelLoaderListenerSupport().fireLoaded(loaderTask);
        }
    }
    
    @Override
    public void addUserModelLoaderListener(UserModelLoaderListener<T> modelLoaderListener) {
        getUserModelLoaderListenerSupport().addUserModelLoaderListener(modelLoaderListener);
    }

    @Override
    public void removeUserModelLoaderListener(UserModelLoaderListener<T> modelLoaderListener) {
        getUserModelLoaderListenerSupport().removeUserModelLoaderListener(modelLoaderListener);
    }

    protected UserModelLoaderListenerSupport<T> getUserModelLoaderListenerSupport() {
        // The support is created lazily through the subclass factory on first use.
        if (Objects.isNull(userModelLoaderListenerSupport)) {
            userModelLoaderListenerSupport = createModelLoaderListenerSupport();
        }
        return userModelLoaderListenerSupport;
    }

    protected abstract UserModelLoaderListenerSupport<T> createModelLoaderListenerSupport();
}
