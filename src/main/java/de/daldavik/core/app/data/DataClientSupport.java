package de.daldavik.core.app.data;

import de.daldavik.core.app.data.records.DataState;
import de.daldavik.core.app.data.records.UndoableState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * This is an internal class that supports the internal handling of adding and
 * removing DataClients.
 *
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class DataClientSupport<T extends Data<?>> {

    // Holds one client list per data state. A list is created when its state is first used and
    // stays in the map even after it becomes empty.
    private final transient Map<DataState, Collection<DataClient<T>>>
            dataClients = new HashMap<>(2);

    /**
     * Adds a DataClient for given DataState.
     * A DataClient is added only once for a given DataState.
     *
     * @param dataState DataState the DataClient will receive change events
     * @param dataClient the DataClient that will be added
     */
    void addDataClient(final DataState dataState, final DataClient<T> dataClient) {
        // The first client added for a state creates that state's list and stores it in the map.
        final Collection<DataClient<T>> clients =
                Optional.ofNullable(dataClients.get(dataState))
                    .orElseGet(() -> {
                        final Collection<DataClient<T>> cc = new ArrayList<>(2);
                        dataClients.put(dataState, cc);
                        return cc;
                    });

        // Duplicates are judged by equals. The same client may still be registered under several
        // states.
        if (!clients.contains(dataClient)) {
            clients.add(dataClient);
        }
    }

    /**
     * Removes a DataClient for a given DataState.
     *
     * @param dataState DataState the DataClient has added
     * @param dataClient the DataClient that will be removed
     */
    void removeDataClient(final DataState dataState, final DataClient<T> dataClient) {
        // An unknown state or an unregistered client is a no-op.
        Optional.ofNullable(dataClients.get(dataState))
            .ifPresent(cc -> cc.remove(dataClient));
    }

    /**
     * Returns an array of DataClients for given DataState and UndoableState, sorted by their priority.<br>
     * In case of undoing the order is reversed.
     *
     * @param dataState requesting data state
     * @param undoableState requesting state
     *
     * @return an array of DataClients; return an array of length 0 if no DataClients are registered for given DataState
     *
     * @see DataClientPriority
     */
    public DataClient<T>[] getDataClients(final DataState dataState, final UndoableState undoableState) {
        final Comparator<DataClient<T>> comparator = getComparator(undoableState);

        // Stream.sorted is stable on this ordered stream, so clients of equal priority keep their
        // registration order. The result is a new array, so clients can be added or removed while
        // it is iterated. An unknown state gives length 0.
        return Optional.ofNullable(dataClients.get(dataState))
                    .orElse(Collections.emptyList()).stream()
                    .sorted(comparator)
                    .toArray(DataClient[]::new);
    }

    /**
     * Returns a Comparator matching the given UndoableState.
     *
     * @param undoableState the UndoableState
     * @return the Comparator
     */
    private Comparator<DataClient<T>> getComparator(final UndoableState undoableState) {
        return (client1, client2) -> {
            // Lower priority values are informed first. Integer.compare yields only -1, 0 or 1, so
            // negating the result cannot overflow. For example, priorities 1 and 5 run as 1, 5
            // normally and as 5, 1 on undo.
            int rc = Integer.compare(client1.getDataClientPriority().getClientPriority(),
                    client2.getDataClientPriority().getClientPriority());

            if (undoableState == UndoableState.Undone) {
                rc *= -1;
            }

            return rc;
        };
    }

}
