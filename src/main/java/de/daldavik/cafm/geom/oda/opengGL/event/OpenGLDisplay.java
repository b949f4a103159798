package de.daldavik.cafm.geom.oda.opengGL.event;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.opengGL.OpenGLPainted;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * {@code OpenGLDisplay} is the wrapper to display all OpenGL canvases of an {@link OdDbDatabase}.
 */
public class OpenGLDisplay {

    private final OdDbDatabase odDbDatabase;
    private final OdaDisplayAdapter odaDisplayAdapter;

    /**
     * Creates an {@link OpenGLDisplay}.
     * @param odDbDatabase
     *              the {@link OdDbDatabase}, whose OpenGL canvases are displayed
     * @param odaDisplayListeners 
     *              the listeners to beforeUpdate and afterUpdate
     */
    public OpenGLDisplay(OdDbDatabase odDbDatabase, OdGsDeviceUpdateListener... odaDisplayListeners) {
        this.odDbDatabase = odDbDatabase;
        // An explicit null array becomes an empty one, so the adapter's loops need no null check.
        odaDisplayAdapter = new OdaDisplayAdapter(Optional.ofNullable(odaDisplayListeners).orElseGet(() -> new OdGsDeviceUpdateListener[0]));
    }

    /**
     * Registers a consumer on every OpenGL canvas of the database, which is run once before the next update.
     * @param consumer
     *              the consumer to be run before repaint
     */
    public void beforeUpdateOdGsDevice(BiConsumer<JOdaSceneViewPanel<?, ?>, OpenGLEventHandler> consumer) {
        // Nothing runs here. Each canvas runs the consumer once, on its own next update and before
        // its cached geometry is invalidated. A canvas created later does not get it.
        OpenGLPainted.getOpenGLPainted(odDbDatabase)
                .stream()
                .map(OpenGLPainted::getOpenGLEventHandler)
                .forEach(odaGLEventHandler -> odaGLEventHandler.updateBeforeDisplay(consumer));
    }

    /**
     * Repaints all OpenGL canvases of the database.
     */
    public void display() {
        // Clears the batch count left over from an earlier repaint, so the first canvas of this
        // repaint starts a new batch.
        odaDisplayAdapter.openGLPainteds.clear();
        // The adapter is registered on every canvas first; it removes itself after each update.
        List<OpenGLPainted> databasePainteds = OpenGLPainted.getOpenGLPainted(odDbDatabase);
        databasePainteds.forEach(openGLPainted -> openGLPainted.getOpenGLEventHandler().addOdaDisplayListener(odaDisplayAdapter));
        databasePainteds.forEach(openGLPainted -> openGLPainted.getCanvas().display());
    }

    /**
     * Merges the updates of several canvases into one before call and one after call.
     * openGLPainteds holds the canvases whose update has started but not finished.
     */
    private class OdaDisplayAdapter implements OdGsDeviceUpdateListener {

        private final List<OpenGLPainted> openGLPainteds = new ArrayList<>(2);
        private final OdGsDeviceUpdateListener[] odaDisplayListeners;

        private OdaDisplayAdapter(OdGsDeviceUpdateListener[] odaDisplayListeners) {
            this.odaDisplayListeners = odaDisplayListeners;
        }

        @Override
        public void beforeUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {
            // Only the first canvas of a batch fires before. With two canvases, before fires for
            // the first only, and after fires once the second has finished.
            if (openGLPainteds.isEmpty()) {
                for (OdGsDeviceUpdateListener odaDisplayListener : odaDisplayListeners)
                    odaDisplayListener.beforeUpdateOdGsDevice(jOdaSceneViewPanel, openGLEventHandler);
            }
            openGLPainteds.add(jOdaSceneViewPanel);
        }

        @Override
        public void afterUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {
            // Deregisters itself from this canvas, so each canvas is counted for one update only.
            jOdaSceneViewPanel.getOpenGLEventHandler().removeOdaDisplayListener(this);
            openGLPainteds.remove(jOdaSceneViewPanel);
            if (openGLPainteds.isEmpty()) {
                for (OdGsDeviceUpdateListener odaDisplayListener : odaDisplayListeners)
                    odaDisplayListener.afterUpdateOdGsDevice(jOdaSceneViewPanel, openGLEventHandler);
            }
        }

    }
}
