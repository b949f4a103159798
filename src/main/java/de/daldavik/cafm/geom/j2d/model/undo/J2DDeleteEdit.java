/*
 * Undoable removal of one child node from a scene-graph group. undo puts the child back and redo
 * removes it again. An index given to the constructor, or captured on the first redo, lets undo
 * restore the child's original position; without one, undo falls back to addChild.
 */
package de.daldavik.cafm.geom.j2d.model.undo;

import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DNode;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class J2DDeleteEdit extends AbstractUndoableEdit {

    private static final long serialVersionUID = 4473794320656086053L;

    private final J2DGroup parent;
    private final J2DNode child;
    /**
     * A value below zero means the position is unknown. It is not final because redo fills it in.
     */
    private int childIndex;

    public J2DDeleteEdit(final J2DGroup parent, final J2DNode child) {
        this(parent, child, -1);
    }

    public J2DDeleteEdit(final J2DGroup parent, final J2DNode child, final int childIndex) {
        this.parent = parent;
        this.child = child;
        this.childIndex = childIndex;
    }

    @Override
    public void undo() throws CannotUndoException {
        // AbstractUndoableEdit checks here that undo is allowed and throws otherwise, so the group
        // is left untouched on an illegal call.
        super.undo();
        if (childIndex < 0) {
            parent.addChild(child);
        } else {
            parent.insertChild(child, childIndex);
        }
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        if (childIndex < 0) {
            // The index is captured before removal, while the child can still be found, so that a
            // later undo can reinsert it at the same place.
            childIndex = parent.indexOfChild(child);
        }
        parent.removeChild(child);
    }

}
