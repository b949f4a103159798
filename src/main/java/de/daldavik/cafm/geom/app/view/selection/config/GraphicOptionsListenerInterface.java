/*
 * Callback for a style change of a selection or highlight layer; the default does nothing, so
 * implementers override it only when needed.
 */
package de.daldavik.cafm.geom.app.view.selection.config;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;

public interface GraphicOptionsListenerInterface {

    default void colorOrWithChanged(final SceneSelectionModel selectionModel, final OdaLayer selectionOrHighlight) {
    }

}
