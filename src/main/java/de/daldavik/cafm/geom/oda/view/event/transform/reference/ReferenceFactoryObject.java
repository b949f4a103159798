package de.daldavik.cafm.geom.oda.view.event.transform.reference;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

/**
 * Referenz-Objekte zum Ein-/Ausschalten von Layern und zum Invalidieren von
 * Referenzen. Alle Operationen werden von dieser Klasse nicht unterstützt.
 */
public class ReferenceFactoryObject implements ToggleLayers {

    /**
     * Every operation here throws UnsupportedOperationException. Whatever is called through the
     * shared factory must come from a subclass that overrides it.
     */
    @Override
    public void disableLayers(OdDbDatabase odDbDatabase,
            JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void enableLayers(OdDbDatabase odDbDatabase,
            JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * This method is not part of ToggleLayers. It is reachable only through this class or a
     * subclass.
     */
    public void invalidateReferences(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
