/*
 * Describes a scene entity painted on an OpenGL canvas over one ODA database. Static helpers find
 * every registered view whose database has the same USERR1 value as a given one and redraw the
 * canvases that are not animating. The goodbye method tears a view down: it clears the scene,
 * erases the database and unregisters the database from the lock registry.
 */
package de.daldavik.cafm.geom.oda.opengGL;

import com.opendesign.core.OdGsDevice;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLEventHandler;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.opengGL.ui.OpenGLJPanel;
import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

public interface OpenGLPainted extends SceneEntity {

    /**
     * getLogger adds the LoggingHandler on each call. This constant calls it once.
     */
    static final Logger LOG = getLogger();

    static Logger getLogger() {
        Logger logger = Logger.getLogger(OpenGLPainted.class.getName());
        logger.addHandler(LoggingHandler.getInstance());
        return logger;
    }

    static void display(OdDbDatabase odDbDatabase) {
        getOpenGLPainted(odDbDatabase)
                .forEach(openGLPainted -> {
                    // Only canvases that are not animating get an explicit display call here.
                    if (!openGLPainted.getCanvas().isAnimating()) {
                        openGLPainted.getCanvas().display();
                    }
                });
    }

    OpenGLJPanel getCanvas();

    OpenGLEventHandler getOpenGLEventHandler();

    static List<OpenGLPainted> getOpenGLPainted(OdDbDatabase odDbDatabase) {
        // Matches are made by USERR1 value, not by identity, so different database objects with
        // the same value count together; a null database gives an empty list.
        List<OpenGLPainted> openGLPainted = new ArrayList<>(2);
        if (Objects.nonNull(odDbDatabase)) {
            SceneViewObserver.getInstance()
                    .stream(OpenGLPainted.class)
                    .filter(other -> Objects.nonNull(other.getOdDbDatabase())
                            && Objects.equals(other.getOdDbDatabase().getUSERR1(), odDbDatabase.getUSERR1()))
                    .forEach(openGLPainted::add);
        }
        return openGLPainted;
    }

    OdDbDatabase getOdDbDatabase();

    void deleteOdGsDevice();

    /**
     * Order matters: stop animating, clear the selection, then erase the scene objects inside a
     * memory transaction. Erasing the database and removing it from OdaLock sit in finally, so
     * they run even when erasing the scene objects throws.
     */
    default void goodbye(OdaSceneRoot odaSceneRoot) {
        OdaSceneModel<?> odaSceneModel = odaSceneRoot.getSceneModel();
        OdDbDatabase odDbDatabase = odaSceneModel.getOdDbDatabase();
        getCanvas().stopAnimating();
        odaSceneModel.getOdaSelectionModel().clearAll();
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            odaSceneModel.getSceneRoot().eraseAll(odaMemoryTransaction);
        } finally {
            odDbDatabase.erase();
            OdaLock.removeOdDbDatabase(odDbDatabase);
        }
    }

    OdGsDevice getOdGsDevice();

    OdaSceneRoot getOdaSceneRoot();
}
