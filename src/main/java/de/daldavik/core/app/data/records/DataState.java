package de.daldavik.core.app.data.records;

/**
 * <p>
 * The <code>DataState</code> enum represents states which are relevant in the existence as an
 * element of a data list.
 * <p>
 * Thus <code>Information</code>s marked with the state <code>Information</code> keep unchangeable.
 * <p>
 * <code>New</code> objects undo to <code>Deleted</code>.<br />
 * <code>Deleted</code> objects undo to <code>New</code>.<br />
 * <code>Updated</code> objects undo to <code>Restored</code>.<br />
 * <code>Restored</code> objects undo to <code>Updated</code>.
 * </p>
 */
public enum DataState {

  /** New created data object */
  New {

    // New and Deleted undo to each other.
    @Override
    public DataState undone() {
      return DataState.Deleted;
    }

  },

  /** Deleted data object */
  Deleted {

    @Override
    public DataState undone() {
      return DataState.New;
    }

  },

  /** Updated data object, which is still in the data list */
  Updated {

    // Updated and Restored undo to each other.
    @Override
    public DataState undone() {
      return DataState.Restored;
    }

  },

  /** Restored data object */
  Restored {

    @Override
    public DataState undone() {
      return DataState.Updated;
    }

  },

  /**
   * Information data object.<br>
   * This is the general DataState for every <code>Information</code> object.
   */
  Information {

    // Information undoes to itself, so undo never changes it; for every other state, undoing twice
    // gives back the starting state.
    @Override
    public DataState undone() {
      return DataState.Information;
    }

  };

  /**
   * Answers the state that undoing a change in this state produces.
   *
   * @return The state after undoing this state.
   */
  public abstract DataState undone();

}
