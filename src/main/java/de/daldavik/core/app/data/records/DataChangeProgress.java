package de.daldavik.core.app.data.records;

/**
 * UndoStack reports ChangeWillHappen, then either Changing and Changed, or ChangeInterrupted.
 */
public enum DataChangeProgress {

  /** Notes that the change of data will happen. */
  ChangeWillHappen, //
  /** Notes that the changes occur at the moment. */
  Changing, //
  /** Notes that the change of the data was interrupted. */
  ChangeInterrupted, //
  /** Notes that the data was changed successfully. */
  Changed;

}
