/*
 * Undoable change of a transform group's translation. It keeps the translation before and after
 * the change and applies one or the other through setTranslation on undo and redo. The points are
 * stored as given, not copied, so a caller that mutates them later changes what undo and redo
 * apply.
 */
package de.daldavik.cafm.geom.j2d.model.undo;

import de.daldavik.cafm.geom.j2d.model.J2DTransformGroup;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.vecmath.Point3d;

public class J2DTranslationEdit extends AbstractUndoableEdit {

    private static final long serialVersionUID = -3661944912218375802L;

    private final J2DTransformGroup transformGroup;
    private final Point3d oldTranslationPoint3d;
    private final Point3d newTranslationPoint3d;

    public J2DTranslationEdit(final J2DTransformGroup tg, final Point3d oldTranslation, final Point3d newTranslation) {
        this.transformGroup = tg;
        this.oldTranslationPoint3d = oldTranslation;
        this.newTranslationPoint3d = newTranslation;
    }

    @Override
    public void undo() throws CannotUndoException {
        // super.undo throws if the edit is not in an undoable state, before any translation is
        // set.
        super.undo();
        transformGroup.setTranslation(oldTranslationPoint3d);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        // Redo reapplies the new point even if the group's translation was changed in some other
        // way since then.
        transformGroup.setTranslation(newTranslationPoint3d);
    }

}
