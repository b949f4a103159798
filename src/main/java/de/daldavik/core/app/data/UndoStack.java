/*
 * Extends Swing's UndoManager so that undoing a compound edit that carries a change manager
 * reports progress to that manager, and drops the undone edit when redo is switched off. undoTo
 * asks getProgressManager for the edit's manager; edits without one take the plain UndoManager
 * path with no progress reports. The constructor flag decides both what canRedo answers and
 * whether undone edits are trimmed from the list.
 */
package de.daldavik.core.app.data;

import de.daldavik.core.app.data.records.DataChangeProgress;
import de.daldavik.core.app.data.records.UndoableState;

import java.util.Optional;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * @param <T>
 *            Type of class that extends <code>Data</code>, to store in DataList and keeps data
 *            changes to undo/redo.
 */
class UndoStack<T extends Data<?>> extends UndoManager {

  private static final long serialVersionUID = 1350828505281926827L;

  /**
   * When false, canRedo always answers false, so an undone edit that carries a manager is removed
   * instead of being kept for redo.
   */
  private final boolean canRedo;

  UndoStack(final boolean canRedo) {
    this.canRedo = canRedo;
    // A negative limit means UndoManager holds any number of edits.
    this.setLimit(-1);
  }

  /**
   * Counts every held edit, including undone ones still waiting to be redone.
   */
  public int numEdits() {
    return this.edits.size();
  }

  /**
   * Answers the constructor flag combined with whether an undone edit is waiting to be redone.
   */
  @Override
  public synchronized boolean canRedo() {
    return this.canRedo && super.canRedo();
  }

  @Override
  protected void undoTo(final UndoableEdit edit) throws CannotUndoException {
    final Optional<DataChangeManager<T>> optManager = this.getProgressManager(edit);
    if (optManager.isPresent()) {
      this.undoTo(edit, optManager.get());
    } else {
      super.undoTo(edit);
    }
  }

  /**
   * Only an UndoCompoundEdit can supply a manager; any other edit yields an empty Optional. The
   * cast to the generic type is unchecked.
   */
  private Optional<DataChangeManager<T>> getProgressManager(final UndoableEdit evt) {
    if (evt instanceof UndoCompoundEdit) {
      return ((UndoCompoundEdit<T>) evt).getChangeManager();
    }
    return Optional.empty();
  }

  /**
   * The manager first sees ChangeWillHappen, then the Undone state, then Changing and Changed one
   * right after the other. If the undo fails it sees ChangeInterrupted, and a new
   * CannotUndoException is thrown with the original as its cause.
   */
  private void undoTo(final UndoableEdit edit, final DataChangeManager<T> dataChangeManager)
      throws CannotUndoException {
    try {
      dataChangeManager.setProgress(DataChangeProgress.ChangeWillHappen);
      super.undoTo(edit);
      dataChangeManager.setUndoableState(UndoableState.Undone);
      if (!this.canRedo()) {
        final int index = this.edits.indexOf(edit);
        // Passing the same index twice removes only this edit, so it can no longer be redone.
        this.trimEdits(index, index);
      }
      dataChangeManager.setProgress(DataChangeProgress.Changing);
      dataChangeManager.setProgress(DataChangeProgress.Changed);
    } catch (final CannotUndoException e) {
      dataChangeManager.setProgress(DataChangeProgress.ChangeInterrupted);
      throw (CannotUndoException) new CannotUndoException().initCause(e);
    }
  }

}
