/*
 * Controls the blink phase for the OpenGL views of the ODA scene panels. When the phase changes,
 * it registers itself as a device-update listener on each showing panel and requests a redraw.
 * Just before the device update it switches the highlight and selection layers off during the
 * hidden phase and on during the visible phase, then unregisters itself, so each registration
 * serves one update.
 */
package de.daldavik.cafm.geom.app.controller.blink;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.opengGL.event.OdGsDeviceUpdateListener;
import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLEventHandler;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.oda.memory.OdaMemoryTransaction;

class OdaBlink implements Painting, OdGsDeviceUpdateListener {

    private boolean painting;

    private OdaBlink() {
    }

    static OdaBlink getInstance() {
        return OdaBlinkHolder.INSTANCE;
    }

    private static class OdaBlinkHolder {
        private static final OdaBlink INSTANCE = new OdaBlink();
    }

    @Override
    public boolean isPainting() {
        return painting;
    }

    @Override
    public void setPainting(boolean painting) {
        if (this.painting != painting) {
            this.painting = painting;
            paint();
        }
    }

    private void paint() {
        SceneViewObserver.getInstance()
                .stream(JOdaSceneViewPanel.class)
                .filter(jOdaViewPanel -> jOdaViewPanel.isShowing())
                .forEach(jOdaViewPanel -> {
                    // Registering before display() puts the callback in place for the redraw that
                    // this call requests.
                    jOdaViewPanel.getOpenGLEventHandler().addOdaDisplayListener(this);
                    jOdaViewPanel.getCanvas().display();
                });
    }

    @Override
    public void beforeUpdateOdGsDevice(
            JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel,
            OpenGLEventHandler openGLEventHandler) {
        // The memory transaction is closed by try-with-resources after the layers are switched.
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdDbDatabase odDbDatabase = jOdaSceneViewPanel.getOdDbDatabase();
            OdDbLayerTable odDbLayerTable = OdaLayerUtil.getOdDbLayerTable(odDbDatabase, OpenMode.kForRead);
            OdaLayer.HighlightLayer.setIsOff(odDbLayerTable, !isPainting());
            OdaLayer.SelectionLayer.setIsOff(odDbLayerTable, !isPainting());
        } finally {
            // Removing the listener in finally ensures it does not run on later redraws, even if
            // the layer access throws.
            jOdaSceneViewPanel.getOpenGLEventHandler().removeOdaDisplayListener(this);
        }
    }

}
