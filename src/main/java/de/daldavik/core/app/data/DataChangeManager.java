package de.daldavik.core.app.data;

import de.daldavik.core.app.data.records.DataChangeProgress;
import de.daldavik.core.app.data.records.UndoableState;

import java.util.Objects;

/**
 * This class manages one single data change. The data change progress
 * is passed as follows:
 * <ol>
 * <li>set data change progress to ChangeWillHappen
 * <li>change the data, if it fails
 *     set data change progress to ChangeInterrupted,
 *     otherwise set data change progress to Changing
 * <li>set data change progress to Changed
 * </ol>
 * The DataChangeManager informs all data client listening.
 *
 */
class DataChangeManager<T extends Data<?>> {

    private final DataChangeEvent<T> dataChangeEvent;
    private final DataClientSupport<T> dataClientSupport;

    /**
     * Instances of this class are constructed with the event and the data clients to inform.
     * <p>
     * @param dataChangeEvent the data change event
     * @param dataClients the data clients to inform
     * @throws NullPointerException
     *      if <code>dataChangeEvent</code> or <code>dataClients</code> is null
     */
    DataChangeManager(final DataChangeEvent<T> dataChangeEvent, final DataClientSupport<T> dataClients) {
        // The event class name is used as the message of the NullPointerException.
        Objects.requireNonNull(dataChangeEvent, DataChangeEvent.class.getName());
        Objects.requireNonNull(dataClients);
        this.dataChangeEvent = dataChangeEvent;
        this.dataClientSupport = dataClients;
    }

    /**
     * Returns the presentation name.
     *
     * @return the presentation name
     */
    String getPresentationName() {
        return dataChangeEvent.getPresentationName();
    }

    /**
     * Informs all data registered DataClients that data of this event has changed.
     *
     * @param progress the change progress
     */
    void setProgress(final DataChangeProgress progress) {
        // Progress is stored on the event before any client is called, so every client reads the
        // new value through getProgress.
        dataChangeEvent.setProgress(progress);

        // Clients are taken for the event's data state and sorted by priority. The order is
        // reversed only when the undoable state is Undone; a null state gives ascending order.
        for (final DataClient<T> dataClient :
                dataClientSupport.getDataClients(dataChangeEvent.getDataState(), dataChangeEvent.getUndoableState())) {
            dataClient.dataIsChanging(dataChangeEvent);
        }
    }

    /**
     * Sets the UndoableState for this event.
     *
     * @param undoableState the UndoableState of this event.
     */
    void setUndoableState(final UndoableState undoableState) {
        dataChangeEvent.setUndoableState(undoableState);

        // Flags every data object as undone so that its getCurrentDataState reports the undone
        // counterpart. No other state clears the flag here.
        if (undoableState == UndoableState.Undone) {
            dataChangeEvent.getData(d -> true).forEach(d -> d.setUndone(true));
        }
    }

}
