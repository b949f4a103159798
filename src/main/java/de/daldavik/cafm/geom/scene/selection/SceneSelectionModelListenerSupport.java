package de.daldavik.cafm.geom.scene.selection;

import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Support for SceneSelectionModelListener.<br>
 *
 */
public class SceneSelectionModelListenerSupport {
    /**
     * Registered listeners, accessed synchronized.<br>
     */
    private final List<SceneSelectionModelListener> selectionModelListeners;
    
    /**
     * SceneSelectionModel calling this Support.
     */
    private final SceneSelectionModel selectionModel;
    /**
     * Constructor.<br>
     * @param sceneSelectionModel
     */
    public SceneSelectionModelListenerSupport(SceneSelectionModel sceneSelectionModel) {
        // Only the list is created here. Listeners are added later and are never passed in at
        // construction.
        selectionModelListeners = new ArrayList<>(2);
        // This model is handed to every listener callback as the source of the event.
        selectionModel = sceneSelectionModel;
    }

    /**
     * Fire Added SceneObject notification to all clients.<br>
     * @param added                 Added Scene Objects.<br>
     * @param ctrlDownMask          {@code true} if the control key was down.<br>
     */
    public void fireSelectionAdded(Collection<SceneObject> added, boolean ctrlDownMask) {
        // An empty collection notifies nobody. A null collection throws on size(). Listeners
        // iterate over a copied array, so they may register or remove themselves during the
        // callback. The lock is not held while they run.
        if (added.size() > 0) // dont call if empty.
            for (SceneSelectionModelListener 
                    selectionModelListener : getSelectionModelListeners())
                selectionModelListener.selectionAdded(selectionModel, added, ctrlDownMask);
    }

    /**
     * Fire Removed SceneObject notification to all clients.<br>
     * @param removed               Removed Scene Objects.<br>
     * @param ctrlDownMask          {@code true} if the control key was down.<br>
     * 
     */
    public void fireSelectionRemoved(Collection<SceneObject> removed, boolean ctrlDownMask) {
        // Same rules as for added. Empty means no callbacks, and all listeners receive the same
        // collection instance.
        if (removed.size() > 0) // dont call if none removed.
            for (SceneSelectionModelListener 
                    selectionModelListener : getSelectionModelListeners())
                selectionModelListener.selectionRemoved(selectionModel, removed, ctrlDownMask);
    }
    
     /**
     * Fire high light added SceneObject notification to all clients.<br>
     * @param highlighted           Highlighted Scene Objects.<br>
     * @param ctrlDownMask          {@code true} if the control key was down.<br>
     */
    public void fireHighlightAdded(Collection<SceneObject> highlighted, boolean ctrlDownMask) {
        // Highlight notifications follow the selection rules: nothing is fired for an empty
        // collection, and listeners are iterated from a copy.
        if (highlighted.size() > 0) // dont call if empty.
            for (SceneSelectionModelListener 
                    selectionModelListener : getSelectionModelListeners())
                selectionModelListener.highlightAdded(selectionModel, highlighted, ctrlDownMask);
    }

    /**
     * Fire high light removal SceneObject notification to all clients.<br>
     * @param removed              Scene Objects removed from highlight.<br>
     * @param ctrlDownMask         {@code true} if the control key was down.<br>
     * 
     */
    public void fireHighlightRemoved(Collection<SceneObject> removed, boolean ctrlDownMask) {
        // Nothing is fired when no objects left the highlight. The copied array keeps callbacks
        // free of concurrent-modification errors.
        if (removed.size() > 0) // dont call if none removed.
            for (SceneSelectionModelListener 
                    selectionModelListener : getSelectionModelListeners())
                selectionModelListener.highlightRemoved(selectionModel, removed, ctrlDownMask);
    }

    /**
     * All SceneSelectionModelListener of this Support.<br>
     * @return All registered clients as a copy.<br>
     * @see SceneSelectionModelListener
     * @see #addSelectionModelListener(SceneSelectionModelListener) 
     * @see #removeSelectionModelListener(SceneSelectionModelListener) 
     */
    public SceneSelectionModelListener[] getSelectionModelListeners() {
        // The copy is taken under the same lock that add and remove use. Callers never see the
        // list half updated.
        synchronized(selectionModelListeners) {
            return selectionModelListeners
                        .toArray(new SceneSelectionModelListener[selectionModelListeners.size()]);
        }
    }
     
    /**
     * Add SceneSelectionModelListener to this listener collection, 
     * if not already contained.<br>
     * @param selectionModelListener                Listener to add.<br>
     */
    public void addSelectionModelListener(SceneSelectionModelListener selectionModelListener) {
        synchronized(selectionModelListeners) {
            // The contains check keeps a listener from being registered twice, so it receives each
            // event only once. Equality follows the listener's equals.
            if (!selectionModelListeners.contains(selectionModelListener))
                selectionModelListeners.add(selectionModelListener);
        }
    }
     
    /**
     * Remove SceneSelectionModelListener from this listener collection.<br>
     * @param selectionModelListener                See List#remove behavior.<br>
     * @return                                      See List#remove behavior.<br>
     */
    public boolean removeSelectionModelListener(SceneSelectionModelListener selectionModelListener) {
        synchronized(selectionModelListeners) {
            // Removes a single occurrence and returns false when the listener was not registered.
            return selectionModelListeners.remove(selectionModelListener);
        }
    }
}
