/*
 * Keeps the last notified colour and line width of the selection and highlight styles. When a
 * layer's current values differ from that snapshot, it tells every registered scene selection
 * model to restyle that layer. GraphicOptions owns the single instance and calls
 * fireGraphicOptionsPropertyChanged after storing options. Models join and leave through the add
 * and remove methods.
 */
package de.daldavik.cafm.geom.app.view.selection.config;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class GraphicOptionsPropertyChangeSupport {
    private final GraphicOptionsListener graphicOptionListener = new GraphicOptionsListener();
    private Color selectionColorOld;
    private float selectionWitdhOld;
    private Color highlightColorOld;
    private float highlightWitdhOld;
    /**
     * Access is guarded by locking this list. The list allows duplicates, so a model added twice
     * is notified twice, and remove drops only one occurrence.
     */
    private final List<SceneSelectionModel> selectionModelList = new ArrayList<>(2);

    public GraphicOptionsPropertyChangeSupport() {
        // set initial values
        selectionColorOld = GraphicOptions.getSelectionAttributes2D().getColor();
        selectionWitdhOld = GraphicOptions.getSelectionAttributes2D().getLineAttributes().getWidth();
        highlightColorOld = GraphicOptions.getHighlightAttributes2D().getColor();
        highlightWitdhOld = GraphicOptions.getHighlightAttributes2D().getLineAttributes().getWidth();
    }

    public void addSceneSelectionModel(final SceneSelectionModel model) {
        synchronized (selectionModelList) {
            selectionModelList.add(model);
        }
    }

    public void removeSceneSelectionModel(final SceneSelectionModel sceneSelectionModel) {
        synchronized (selectionModelList) {
            selectionModelList.remove(sceneSelectionModel);
        }
    }

    /**
     * if graphic options are changed, this is called from GraphicOptions class.
     */
    public void fireGraphicOptionsPropertyChanged() {
        Color selectionColorNew = GraphicOptions.getSelectionAttributes2D().getColor();
        float selectionLineWidthNew = GraphicOptions.getSelectionAttributes2D().getLineAttributes().getWidth();
        // A change in either colour or width triggers notification. For example, a width going
        // from 3 to 4 with the colour unchanged notifies each model for SelectionLayer, and the
        // highlight block runs only if its own values changed. The new colour must be non-null for
        // the equals call.
        if ((!selectionColorNew.equals(selectionColorOld)) || (selectionLineWidthNew != selectionWitdhOld)) {
            // The snapshot is updated before notifying, so a second call with no new edits
            // notifies nothing.
            selectionColorOld = selectionColorNew;
            selectionWitdhOld = selectionLineWidthNew;
            for (final SceneSelectionModel selectionModel : getSceneSelectionModels()) {
                graphicOptionListener.colorOrWithChanged(selectionModel, OdaLayer.SelectionLayer);
            }
        }
        Color highlightColorNew = GraphicOptions.getHighlightAttributes2D().getColor();
        float highlightLineWidthNew = GraphicOptions.getHighlightAttributes2D().getLineAttributes().getWidth();
        if ((!highlightColorNew.equals(highlightColorOld)) || (highlightLineWidthNew != highlightWitdhOld)) {
            highlightColorOld = highlightColorNew;
            highlightWitdhOld = highlightLineWidthNew;
            for (final SceneSelectionModel selectionModel : getSceneSelectionModels()) {
                graphicOptionListener.colorOrWithChanged(selectionModel, OdaLayer.HighlightLayer);
            }
        }
    }

    private SceneSelectionModel[] getSceneSelectionModels() {
        SceneSelectionModel[] models;
        synchronized (selectionModelList) {
            // Copying under the lock lets listeners run outside it, and models added or removed
            // during notification do not affect the loop in progress.
            models = selectionModelList.toArray(new SceneSelectionModel[selectionModelList.size()]);
        }
        return models;
    }

}
