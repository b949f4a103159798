package de.daldavik.cafm.geom.scene.selection;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Model of the selected Scene Objects.<br>
 * <br>
 * Is a {@link SceneHighlightModel}.<br>
 * <br>
 *
 */
public interface SceneSelectionModel extends SceneHighlightModel {
    
    /**
     * {@code true} if given object is selected.<br>
     * @param o Scene Object to query.<br>
     * @return True if given object is selected, false otherwise.<br>
     */
    default boolean isSelected(SceneObject o) {
        // A null collection counts as nothing selected, so this returns false. Membership follows
        // the collection's contains.
        return Optional.ofNullable(getSelectedObjects())
                       .filter(all_o->all_o.contains(o)).isPresent();
    }
    
    /**
     * {@code true} if no Object is currently highlighted or selected.<br>
     * @return True if no Object is currently highlighted or selected, false otherwise.<br>
     */
    default boolean isEmpty() {
        // True only when both counts are 0. Because both counts treat a null collection as 0, a
        // model with no collections yet reports empty.
        return (numHighlighted() == 0 && numSelected() == 0);
    }
    
    /**
     * Number of selected Scene Objects, 0 if there are none.<br>
     * @return  Number of currently selected Scene Objects.
     */
    default long numSelected() {
        // A null collection yields 0 rather than an exception. The int size is widened to long.
        return Optional.ofNullable(getSelectedObjects())
               .map(c->c.size()).orElse(0);
    }
    
    /**
     * Currently selection mode.<br>
     * @return Actual Selection Mode.<br>
     */
    SceneSelectionMode getSelectionMode();
    
    /**
     * Set Selection-Mode to {@code mode}.<br>
     * See Constants in {@link SceneSelectionMode}.<br>
     * @param mode Selection Mode.<br>
     */
    void setSelectionMode(SceneSelectionMode mode);

    /**
     * Remove All highlighted and selected Scene Objects from
     * Selection Model.
     */
    default void clearAll() {
        // Highlight is cleared before selection. Listeners notified by the first call still see
        // the old selection.
        clearHighlightedObjects();
        clearSelectedObjects();
    }

    /**
     * Add Scene Objects to Selected Scene
     * Model.
     *
     * @param sceneObjects
     * @param ctrlDown
     */
    boolean addToSelectedObjects(SceneObject[] sceneObjects, boolean ctrlDown);

    /**
     * Removes Selected Objects with matching Predicate.<br>
     * @param predicateToRemove     Predicate for finding 
     *                              objects to remove.<br>
     */
    default void removeSelectedObjects(Predicate<SceneObject> predicateToRemove) {
        // Matches are copied into an array before anything is removed. The removal then never runs
        // while the selected collection is being streamed.
        SceneObject[] sOs = predicateSelectedObjects(predicateToRemove)
                            .stream().toArray(SceneObject[]::new);
        // When nothing matches, the remove call is skipped entirely. Implementations are never
        // handed an empty array from here. The control flag is always passed as false.
        if (sOs.length > 0)
            removeFromSelectedObjects(sOs, false);
    }

    /**
     * Gets Selected Objects with matching Predicate.<br>
     * @param predicateToGet        Predicate for getting 
     *                              objects of interest.<br>
     * @return                      Gets by any Predicate selected Objects 
     *                              from Selected Scene Objects in this model.<br>
     *                              If no match, return Collection size == 0.<br>
     */
    default Collection<SceneObject> predicateSelectedObjects(Predicate<SceneObject> predicateToGet) {
        // Unlike isSelected, this requires getSelectedObjects() to be non-null. The result is a
        // new list, so later changes to the selection do not alter it. No match gives an empty
        // list, never null.
        return getSelectedObjects().stream().filter(predicateToGet).collect(Collectors.toList());
    }
    
    /**
     * Remove Objects from Selected Scene Objects in this model.<br>
     *
     * @param sceneObjects      Scene Objects to remove from selected Objects in this model.<br>
     * @param ctrlWasDown       {@code true} if the control key was down.<br>
     */
    void removeFromSelectedObjects(SceneObject[] sceneObjects, boolean ctrlWasDown);
    
    /**
     * Get all Selected Scene Objects.<br>
     */
    Collection<SceneObject> getSelectedObjects();
    
    /**
     * Clear all Selected Scene Objects in this model.<br>
     */
    void clearSelectedObjects();
    
    /**
     * Add SceneSelectionModelListener.<br>
     * @param selectionModelListener                Process per Seletion Model Listener.<br>
     * @see                                         SceneSelectionModelListener.<br>
     */
    void addSelectionModelListener(SceneSelectionModelListener selectionModelListener);
     
    /**
     * Remove SceneSelectionModelListener from listener collection.<br>
     * @param selectionModelListener                Process per Seletion Model Listener.<br>
     * @see                                         SceneSelectionModelListener.<br>
     * @return                                      See List#remove behavior.<br>
     */
    boolean removeSelectionModelListener(SceneSelectionModelListener selectionModelListener);
    
    /**
     * All registered SceneSelectionModelListeners as array.<br>
     * @return                                      Array with SceneSelectionModelListeners.<br>
     */
    SceneSelectionModelListener[] getSelectionModelListeners();
    
    /**
     * Changes color and line width of the selected objects; does nothing by default.<br>
     *
     * @param odaLayer              Layer giving the color.<br>
     */
    default void changeColorAndLineWitdh(OdaLayer odaLayer) {
    }
}
