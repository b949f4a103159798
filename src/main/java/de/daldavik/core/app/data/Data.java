package de.daldavik.core.app.data;

import de.daldavik.core.app.data.records.DataState;

import java.util.Objects;

/**
 * The basic abstract class for data.
 * <p>
 * The generic type T is the type of data.
 *
 */
public abstract class Data<T> {

    private final T t;

    private DataState dataState;

    private boolean undone;

    /**
     * Creates an instance of this class for the given data and its state.
     *
     * @param t the data
     * @param dataState the data state
     */
    protected Data(final T t, final DataState dataState) {
        // Both the data and the state must be non-null when the object is constructed.
        this.t = Objects.requireNonNull(t);
        this.dataState = Objects.requireNonNull(dataState);
    }

    /**
     * Returns the data.
     *
     * @return the data
     */
    public final T getData() {
        return t;
    }

    /**
     * Returns the current data state.
     *
     * @return the current state
     */
    public final DataState getCurrentDataState() {
        // While the undone flag is set, the state's undone counterpart is reported. The stored
        // state stays unchanged, so clearing the flag restores the previous answer.
        if (isUndone()) {
            return dataState.undone();
        }

        return dataState;
    }

    /**
     * Sets a new data state.
     *
     * @param newDataState the new data state
     */
    public void setDataState(final DataState newDataState) {
        if (dataState != newDataState) {
            dataState = newDataState;
        }
    }

    /**
     * Sets the undo state.
     *
     * @param b the state
     */
    public void setUndone(final boolean b) {
        if (undone != b) {
            undone = b;
        }
    }

    /**
     * Returns the undone state.
     *
     * @return the undone state
     */
    public boolean isUndone() {
        return undone;
    }

}
