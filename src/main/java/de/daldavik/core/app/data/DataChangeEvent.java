package de.daldavik.core.app.data;

import de.daldavik.core.app.data.records.DataChangeProgress;
import de.daldavik.core.app.data.records.DataState;
import de.daldavik.core.app.data.records.UndoableState;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Instances of this class define and describe an event that is sent
 * on definite occasions.
 *
 */
public final class DataChangeEvent<T extends Data<?>>  {

    private final DataState dataState;
    private final String presentationName;
    private final T[] data;
    /**
     * Stays null until it is set. While it is null, isUndoable and isUndone both return false.
     */
    private UndoableState undoableState;

    /**
     * Every event starts at ChangeWillHappen. DataChangeManager advances the value from there.
     */
    private DataChangeProgress progress = DataChangeProgress.ChangeWillHappen;

    /**
     * Creates a new DataChangeEvent.
     *
     * @param dataState data state
     * @param presentationName presentation name
     * @param data the changed data
     */
    DataChangeEvent(final DataState dataState, final String presentationName, final T[] data) {
        this.dataState = dataState;
        this.presentationName = presentationName;
        // The array reference is stored as given. Later changes the caller makes to the array show
        // up in getData.
        this.data = data;
    }

    /**
     * Returns the current state of data.
     *
     * @return current data state
     * @see DataState
     */
    public DataState getCurrentState() {
        // While the event is marked Undone, the undone counterpart of the state is reported. The
        // stored state itself is not changed.
        if (isUndone()) {
            return getDataState().undone();
        }

        return getDataState();
    }

    /**
     * Returns the DataState.
     *
     * @return the DataState
     */
    public DataState getDataState() {
        return dataState;
    }

    /**
     * Returns the presentation name to present to the user.
     *
     * @return the presentation name
     */
    public String getPresentationName() {
        // Never returns null. If no name was given, the result is an empty string.
        return Optional.ofNullable(presentationName).orElse("");
    }

    /**
     * Returns a Collection of the changed data.
     *
     * @return collection of changed data
     */
    public Collection<T> getData() {
        return getData(d -> true);
    }

    /**
     * Returns a collection of the changed data
     * filtered by given filter.
     *
     * @param test the filter
     * @return collection of changed data
     */
    public Collection<T> getData(final Predicate<T> test) {
        // Each call builds a new list in array order. Modifying that list does not affect the
        // event.
        return Arrays.asList(data).stream()
                .filter(test)
                .collect(Collectors.toList());
    }

    /**
     * Sets the current data change progress.
     *
     * @param progress the progress
     */
    void setProgress(final DataChangeProgress progress) {
        this.progress = progress;
    }

    /**
     * Returns the DataChangeProgress.
     *
     * @return the data change progress
     */
    public DataChangeProgress getProgress() {
        return progress;
    }

    /**
     * Sets the UndoableState for this event.
     *
     * @param undoableState the UndoableState of this event.
     */
    void setUndoableState(final UndoableState undoableState) {
        this.undoableState = undoableState;
    }

    /**
     * Returns the UndoableState of this event.
     *
     * @return the UndoableState
     */
    public UndoableState getUndoableState() {
        return undoableState;
    }

    /**
     * Returns whether this edit is undoable.
     *
     * @return <code>true</code> if this edit can be undone
     */
    public boolean isUndoable() {
        // A null state counts as not undoable.
        return Optional.ofNullable(undoableState)
            .map(state -> state == UndoableState.Undoable)
            .orElse(false);
    }

    /**
     * Returns whether this edit has been <em>undone</em>.
     *
     * @return <code>true</code> if this edit has been
     *          undone
     */
    public boolean isUndone() {
         // A null state counts as not undone.
         return Optional.ofNullable(undoableState)
            .map(state -> state == UndoableState.Undone)
            .orElse(false);
    }

    @Override
    public String toString() {
        // The undoable state may be null and is then printed as "null".
        return getClass().getSimpleName()
                + " [progress=" + progress.name()
                + ", dataState=" + dataState.name()
                + ", undoableState=" + String.valueOf(undoableState) + "]";
    }


}
