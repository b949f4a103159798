package de.daldavik.cafm.geom.oda.selection;

import com.opendesign.core.OdDbHandle;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.properties.Selectable;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionMode;
import de.daldavik.oda.core.OdDbDatabaseCompound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * Oda implementation of the {@link SceneSelectionModel}
 */
public class OdaSelectionModel extends AbstractOdaSelectionModel {
    /**
     * Created lazily by getSelectedObjects(), so read it only through that getter. Kept free of
     * repeats because only objects not yet selected are ever added.
     */
    private Collection<SceneObject> selectedSceneObjects;
    private Collection<SceneObject> highlightedSceneObjects;

    /**
     * Ctor.
     *
     * @param odDbDatabase The <code>OdDbDatabase</code>
     */
    public OdaSelectionModel(OdDbDatabaseCompound odDbDatabase) {
        super(odDbDatabase);
    }

    @Override
    public boolean addToSelectedObjects(SceneObject[] sceneObjects, boolean ctrlDownMask) {
        // In single mode the old selection is dropped first, so the new objects replace it and all
        // count as not yet selected.
        if (getSelectionMode() == SceneSelectionMode.SINGLE) {
            clearSelectedObjects();
        }

        // collect objects not yet selected and remove them from highlight
        Collection<SceneObject> unSelectedObjects = filterSceneObjects(sceneObjects, sceneObject -> !isSelected(sceneObject));
        if (!unSelectedObjects.isEmpty()) {
            // An object moves from highlight to selection, so it is never in both lists.
            // addToHighlightedObjects keeps the same rule by skipping selected objects.
            removeFromHighlightedObjects(unSelectedObjects.toArray(new SceneObject[unSelectedObjects.size()]), ctrlDownMask);

            // add to selection
            unSelectedObjects.stream()
                    .filter(Selectable.class::isInstance)
                    .forEach(selectableSceneObject -> ((Selectable) selectableSceneObject).setSelected(true));
            // Selectable flags, the list, the selection layer and the listener event must stay in
            // step. Objects that are not Selectable still go into the list and layer.
            getSelectedObjects().addAll(unSelectedObjects);

            // add to selection layer
            getOdaSelectionFactory().add(getOdDbDatabase(), OdaLayer.SelectionLayer, unSelectedObjects);

            // signal listener
            getSelectionModelListenerSupport().fireSelectionAdded(unSelectedObjects, ctrlDownMask);
        }
        // True only if at least one object was newly selected. Passing only already selected
        // objects changes nothing and fires no event.
        return !unSelectedObjects.isEmpty();
    }

    @Override
    public void clearSelectedObjects() {
        if (!getSelectedObjects().isEmpty()) {
            // Passes a snapshot, so the removal does not work on the same collection it empties.
            SceneObject[] selectedObjects = getSelectedObjects().toArray(new SceneObject[getSelectedObjects().size()]);
            // Clearing is not an extension of the selection, so the ctrl flag is always false
            // here.
            removeFromSelectedObjects(selectedObjects, false);
            // Empties the list even if the isSelected filter skipped some entries.
            getSelectedObjects().clear();
        }
    }

    @Override
    public void removeFromSelectedObjects(SceneObject[] sceneObjects, boolean ctrlDownMask) {
        // Objects that are not selected are ignored. If none is selected, nothing is changed and
        // no event is fired.
        Collection<SceneObject> selectedObjects = filterSceneObjects(sceneObjects, sceneObject -> isSelected(sceneObject));
        if (!selectedObjects.isEmpty()) {

            // remove from selection
            selectedObjects.stream()
                    .filter(Selectable.class::isInstance)
                    .forEach(selectableSceneObject -> ((Selectable) selectableSceneObject).setSelected(false));
            getSelectedObjects().removeAll(selectedObjects);

            // remove from selection layer
            getOdaSelectionFactory().remove(getOdDbDatabase(), OdaLayer.SelectionLayer, selectedObjects);

            // signal listener
            getSelectionModelListenerSupport().fireSelectionRemoved(selectedObjects, ctrlDownMask);
        }
    }

    /**
     * Checks whether the given SceneObject is available at this model.
     *
     * @param odDbHandle the <code>OdDbHandle</code> of the SceneObject to look for
     * @return the corresponding SceneObject or null if not available at this model
     */
    public OdaSceneSymbol<?> getSelectionModelSymbol(OdDbHandle odDbHandle) {
        OdaSceneSymbol<?> odaSceneSymbol = null;
        // The highlighted list is searched before the selected list. Returns null if the model is
        // empty or no symbol matches the handle.
        if (!isEmpty()) {
            odaSceneSymbol = getHighlightedOdaSceneSymbol(odDbHandle);
            if (Objects.isNull(odaSceneSymbol)) {
                odaSceneSymbol = getSelectedOdaSceneSymbol(odDbHandle);
            }
        }
        return odaSceneSymbol;
    }

    /**
     * Linear search over a snapshot array. Entries that are not OdaSceneSymbol are skipped, and
     * the first match wins.
     */
    private OdaSceneSymbol<?> getHighlightedOdaSceneSymbol(OdDbHandle odDbHandle) {
        return Arrays.stream(getHighlightedObjects().toArray())
                .filter(object -> object instanceof OdaSceneSymbol
                        && ((OdaSceneSymbol) object).isEqual(odDbHandle))
                .findFirst()
                .map(object -> (OdaSceneSymbol) object)
                .orElse(null);
    }

    private OdaSceneSymbol<?> getSelectedOdaSceneSymbol(OdDbHandle odDbHandle) {
        return Arrays.stream(getSelectedObjects().toArray())
                .filter(object -> object instanceof OdaSceneSymbol
                        && ((OdaSceneSymbol) object).isEqual(odDbHandle))
                .findFirst()
                .map(object -> (OdaSceneSymbol) object)
                .orElse(null);
    }

    @Override
    public Collection<SceneObject> getSelectedObjects() {
        if (Objects.isNull(selectedSceneObjects)) {
            // Never returns null. The small initial capacity suits the usual one or two selected
            // objects.
            selectedSceneObjects = new ArrayList<>(2);
        }
        return selectedSceneObjects;
    }

    /*------------------------------------------------------------------------------------------------------------------------*/
    /* H I G H L I G H T                                                                                                      */
    /*------------------------------------------------------------------------------------------------------------------------*/

    /**
     * Adds the given SceneObjects to the highlighted selection at this model. SceneObjects which are already selected or
     * highlighted are skipped.
     * <p/>
     * Note that the highlighted selection is cleared first if the {@link SceneSelectionMode} is single.
     * <p/>
     *
     * @param sceneObjects the SceneObjects to add to this model
     * @param ctrlDownMask <code>ctrlDownMask</code> is an indicator that the selection will be extended
     * @see #getHighlightedObjects()
     */
    @Override
    public void addToHighlightedObjects(SceneObject[] sceneObjects, boolean ctrlDownMask) {
        // In single mode the old highlight is dropped first, so the new objects replace it.
        if (getSelectionMode() == SceneSelectionMode.SINGLE) {
            clearHighlightedObjects();
        }

        // collect objects neither selected nor highlighted
        Collection<SceneObject> unHighlightedObjects =
                filterSceneObjects(sceneObjects, sceneObject -> !isSelected(sceneObject) && !isHighlighted(sceneObject));
        if (!unHighlightedObjects.isEmpty()) {

            // add to highlight
            unHighlightedObjects.stream()
                    .filter(Selectable.class::isInstance)
                    .forEach(selectableSceneObject -> ((Selectable) selectableSceneObject).setHighlighted(true));
            // Selectable flags, the list, the highlight layer and the listener event must stay in
            // step.
            getHighlightedObjects().addAll(unHighlightedObjects);

            // update highlight layer
            getOdaSelectionFactory().add(getOdDbDatabase(), OdaLayer.HighlightLayer, unHighlightedObjects);

            // signal listener
            getSelectionModelListenerSupport().fireHighlightAdded(unHighlightedObjects, ctrlDownMask);
        }
    }


    /**
     * Removes all highlighted SceneObjects from this model.
     *
     * @see #getHighlightedObjects()
     */
    @Override
    public void clearHighlightedObjects() {
        if (!getHighlightedObjects().isEmpty()) {
            // Snapshot copy, for the same reason as in clearSelectedObjects(); ctrl is false
            // because clearing is no extension.
            SceneObject[] highlightedObjects = getHighlightedObjects().toArray(new SceneObject[getHighlightedObjects().size()]);
            removeFromHighlightedObjects(highlightedObjects, false);
            getHighlightedObjects().clear();
        }
    }

    /**
     * Removes the given SceneObjects from the highlighted selection at this model.
     * <p/>
     *
     * @param sceneObjects the SceneObjects to remove from this model
     * @param ctrlDownMask <code>ctrlDownMask</code> is an indicator that the selection will be extended
     * @see #getHighlightedObjects()
     */
    @Override
    public void removeFromHighlightedObjects(SceneObject[] sceneObjects, boolean ctrlDownMask) {
        // Objects that are not highlighted are ignored. No event is fired if none is highlighted.
        Collection<SceneObject> highlightedObjects = filterSceneObjects(sceneObjects, sceneObject -> isHighlighted(sceneObject));
        if (!highlightedObjects.isEmpty()) {

            // remove from highlight
            highlightedObjects.stream()
                    .filter(Selectable.class::isInstance)
                    .forEach(selectableSceneObject -> ((Selectable) selectableSceneObject).setHighlighted(false));
            getHighlightedObjects().removeAll(highlightedObjects);

            // update highlight layer
            getOdaSelectionFactory().remove(getOdDbDatabase(), OdaLayer.HighlightLayer, highlightedObjects);

            // signal listener
            getSelectionModelListenerSupport().fireHighlightRemoved(highlightedObjects, ctrlDownMask);
        }
    }

    /**
     * Returns the highlighted selection at this model.
     *
     * @return the highlighted selection at this model
     */
    @Override
    public Collection<SceneObject> getHighlightedObjects() {
        if (Objects.isNull(highlightedSceneObjects)) {
            // Lazily created like the selected list, and never null from this getter.
            highlightedSceneObjects = new ArrayList<>(2);
        }
        return highlightedSceneObjects;
    }
}
