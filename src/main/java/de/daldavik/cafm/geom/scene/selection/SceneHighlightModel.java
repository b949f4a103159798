package de.daldavik.cafm.geom.scene.selection;

import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.util.Collection;
import java.util.Optional;

/**
 * Scene Objects can be highlighted - that's all.<br>
 *
 */
public interface SceneHighlightModel {
    
    /**
     * {@code true} if given object is highlighted.<br>
     * @param o Scene Object to query.<br>
     * @return True if given object is highlighted, false otherwise.<br>
     */
    default boolean isHighlighted(SceneObject o) {
        // A null collection counts as nothing highlighted, so this returns false instead of
        // throwing. Membership follows the collection's own contains, which is usually equals.
        return Optional.ofNullable(getHighlightedObjects())
                       .filter(all_o->all_o.contains(o)).isPresent();
    }
    
    /**
     * Number of highlighted Scene Objects, 0 if there are none.<br>
     * @return  Number of currently highlighted Scene Objects.<br>
     * @see     #getHighlightedObjects()
     */
    default long numHighlighted() {
        // A null collection counts as 0. The int size is widened to the long return type.
        return Optional.ofNullable(getHighlightedObjects())
               .map(c->c.size()).orElse(0);
    }
    
    /**
     * Add Scene Objects to highlighted Scene Objects
     * Model.
     *
     * @param sO
     * @param completed
     */
    void addToHighlightedObjects(SceneObject[] sO, boolean completed);
    
    /**
     * Remove Scene Objects from Highlighted
     * Model.
     *
     * @param sO
     * @param completed
     */
    void removeFromHighlightedObjects(SceneObject[] sO, boolean completed);
    
    /**
     * Remove All highlighted Scene Objects from
     * this Model. 
     */
    void clearHighlightedObjects();
    
    /**
     * Get all Highlighted Scene Objects.<br>
     */
    Collection<SceneObject> getHighlightedObjects();
}
