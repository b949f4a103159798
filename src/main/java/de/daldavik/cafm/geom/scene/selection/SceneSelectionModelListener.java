package de.daldavik.cafm.geom.scene.selection;

import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.util.Collection;

/**
 * Listener for Selection Model.<br>
 *
 */
public interface SceneSelectionModelListener {
    /**
     * Invoked if new Scene Objects have been successfully added.<br>
     * @param selectionModel        Calling Selection Model.<br>
     * @param sceneObjects          New selected Scene Objects.<br>
     * @param ctrlDownMask          {@code true} if the control key was down.<br>
     * @see #selectionRemoved(SceneSelectionModel, Collection, boolean) 
     */
    default void selectionAdded(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {}

    /**
     * Invoked after Scene Objects were successful removed.<br>
     * @param selectionModel       Calling Selection Model.<br>
     * @param sceneObjects         Successfully removed Scene Objects.<br>
     * @param ctrlDownMask         {@code true} if the control key was down.<br>
     * 
     * @see                        #selectionAdded(SceneSelectionModel, Collection, boolean) 
     */
    default void selectionRemoved(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {}
    
    /**
     * Invoked if new Scene Objects have been added to highlight (mouse over).<br>
     * @param selectionModel        Calling Selection Model.<br>
     * @param sceneObjects          New highlighted Scene Objects.<br>
     * @param ctrlDownMask          {@code true} if the control key was down.<br>
     * @see  #highlightRemoved(de.daldavik.cafm.geom.scene.selection.SceneSelectionModel, java.util.Collection, boolean) 
     */
    default void highlightAdded(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {}
    
    /**
     * Invoked if Scene Objects have been removed from highlight (mouse over).<br>
     * @param selectionModel       Calling Selection Model.<br>
     * @param sceneObjects         Successfully removed Scene Objects.<br>
     * @param ctrlDownMask         {@code true} if the control key was down.<br>
     * @see          #highlightAdded(de.daldavik.cafm.geom.scene.selection.SceneSelectionModel, java.util.Collection, boolean) 
     */
    default void highlightRemoved(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {}
}
