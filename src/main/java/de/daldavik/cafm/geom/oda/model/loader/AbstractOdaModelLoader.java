/*
 * Runs scene loaders against an ODA scene model. Each loader runs under a write lock on the scene
 * root's database, between loading and loaded notifications, while the internal frames showing the
 * same scene root are kept from closing. performLoad hands the loaders to perform one by one in
 * argument order, and perform does nothing unless isLoading() is true. Failures go to
 * handleTaskException, and the finally block still fires the loaded event and turns
 * dispose-on-close back on.
 */
package de.daldavik.cafm.geom.oda.model.loader;

import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.model.loader.AbstractLoader;
import de.daldavik.cafm.geom.scene.model.loader.AbstractUserModelLoader;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.awt.Container;
import java.util.Objects;

import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public abstract class AbstractOdaModelLoader<T extends OdaSceneRoot> extends AbstractUserModelLoader<T> {

    /**
     * Backs getSceneRoot, which asks this model for its root on every call. The superclass only
     * receives the root once, at construction.
     */
    private final OdaSceneModel<T> odaSceneModel;

    public AbstractOdaModelLoader(OdaSceneModel<T> odaSceneModel) {
        super(odaSceneModel.getSceneRoot());
        this.odaSceneModel = odaSceneModel;
    }

    @Override
    public T getSceneRoot() {
        return getOdaSceneModel().getSceneRoot();
    }

    protected OdaSceneModel<T> getOdaSceneModel() {
        return odaSceneModel;
    }

    /**
     * Runs the loaders one after another, each with its own lock and its own notification pair. An
     * empty array does nothing.
     */
    protected void performLoad(AbstractLoader... abstractLoaders) {
        for (AbstractLoader loader : abstractLoaders) {
            perform(loader);
        }
    }

    @Override
    protected void perform(AbstractLoader abstractLoader) {
        if (isLoading()) {
            // Closing is switched off before the lock is taken and before the loading event fires,
            // so the views stay open for the whole load.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            try {
                getUserModelLoaderListenerSupport().fireLoading(abstractLoader);
                // Try-with-resources releases the write lock when load returns or throws, before
                // the catch and finally blocks run.
                try (final AutoCloseable autoCloseable = OdaLock.writeLock(getSceneRoot().getOdDbDatabase())) {
                    abstractLoader.load();
                }
            } catch (Throwable throwable) {
                // Catching Throwable also covers errors and failures when the lock is closed.
                handleTaskException(throwable);
            } finally {
                // Fired even when loading failed, so every loading event has a matching loaded
                // event.
                getUserModelLoaderListenerSupport().fireLoaded(abstractLoader);
                setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            }
        }
    }

    /**
     * @param operation close operation like {@link WindowConstants}
     */
    private void setDefaultCloseOperation(int operation) {
        /* Sets the close operation of all internal frames showing this scene root,
         * used to deactivate their closing while loading. */
        SceneViewObserver.getInstance().stream(JOdaSceneViewPanel.class, getSceneRoot().getSceneType())
                .filter(oPanel -> Objects.equals(getSceneRoot(), oPanel.getSceneRoot()))
                .map(this::getViewJInternalFrame)
                .filter(Objects::nonNull)
                .forEach(frame -> frame.setDefaultCloseOperation(operation));
    }

    /**
     * Walks up the Swing parent chain to the nearest enclosing JInternalFrame. It returns null
     * when the panel has no such ancestor, and the stream filters that case out.
     */
    private JInternalFrame getViewJInternalFrame(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        Container parent = jOdaSceneViewPanel.getParent();
        while (Objects.nonNull(parent)) {
            if (parent instanceof JInternalFrame) {
                return (JInternalFrame)parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
