/*
 * Reacts to a style change by asking the given scene selection model to refresh the colour and
 * line width of the given layer.
 */
package de.daldavik.cafm.geom.app.view.selection.config;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;

public class GraphicOptionsListener implements GraphicOptionsListenerInterface {

    @Override
    public void colorOrWithChanged(final SceneSelectionModel sceneGraphModel, final OdaLayer odaLayer) {
        sceneGraphModel.changeColorAndLineWitdh(odaLayer);
    }

}
