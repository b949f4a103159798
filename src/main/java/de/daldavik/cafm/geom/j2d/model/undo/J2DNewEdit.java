/*
 * Undoable creation of a child node under a group. undo removes the child and redo adds it back.
 * The child's index is recorded as early as possible: at construction if the child is already
 * attached and no index was given, otherwise on the first undo or redo. Reinsertion then keeps the
 * same position among its siblings.
 */
package de.daldavik.cafm.geom.j2d.model.undo;

import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DNode;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class J2DNewEdit extends AbstractUndoableEdit {

    private static final long serialVersionUID = 2949917143100507628L;

    private final J2DGroup parent;
    private final J2DNode child;
    private int childIndex;

    public J2DNewEdit(final J2DGroup parent, final J2DNode child) {
        this(parent, child, -1);
    }

    public J2DNewEdit(final J2DGroup parent, final J2DNode child, final int childIndex) {
        // Only when no index is given and the child already sits under this very parent is its
        // current position read. Otherwise the given value, possibly -1, is kept.
        if (childIndex < 0 && parent == child.getSceneGraphParent()) {
            // child is already a child and childIndex is not set
            this.childIndex = parent.indexOfChild(child);
        } else {
            this.childIndex = childIndex;
        }
        this.parent = parent;
        this.child = child;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        if (childIndex < 0) {
            // Reading the index before removal lets the following redo use insertChild at the old
            // place instead of appending.
            childIndex = parent.indexOfChild(child);
        }
        parent.removeChild(child);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        if (childIndex < 0) {
            // With no known position the child is added through addChild, and its resulting index
            // is recorded so that later redos reuse it.
            parent.addChild(child);
            childIndex = parent.indexOfChild(child);
        } else {
            parent.insertChild(child, childIndex);
        }
    }
}
