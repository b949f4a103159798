/*
 * Tracks whether a change is still undoable; UndoStack sets Undone after undoing.
 */
package de.daldavik.core.app.data.records;

public enum UndoableState {

  Undoable, //
  Undone;

}
