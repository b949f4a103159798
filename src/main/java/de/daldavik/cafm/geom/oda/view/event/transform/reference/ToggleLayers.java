package de.daldavik.cafm.geom.oda.view.event.transform.reference;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

/**
 * Alle Typen, die Layers in einer AutoCAD-Zeichnungsdatei ein/aus bzw.
 * sichtbar/unsichtbar schalten, implementieren diesen Typen.
 */
public interface ToggleLayers {

    /**
     * Both methods take the drawing database and the panel that shows it. No result tells the
     * caller whether any layer changed.
     */
    void disableLayers(OdDbDatabase odDbDatabase, 
            JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel);

    void enableLayers(OdDbDatabase odDbDatabase, 
            JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel);
}
