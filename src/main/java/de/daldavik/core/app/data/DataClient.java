package de.daldavik.core.app.data;

import de.daldavik.core.app.data.records.DataClientPriority;

import java.util.Collection;
import java.util.Collections;

import javax.swing.undo.UndoableEdit;

/**
 * This interface has to implemented by classes having additional data, that depends on the specific data.
 * Data is labeled with a {@link DataState}. A data state is a descriptive information about data
 * — for example "information", "Markierung", "Einkaufsliste", "Inventur"
 * — defining operations on these data actively changing these data. For example the data state
 * "information" does not change any data.
 * <p>
 * A data client - a class implementing interface {@link DataClient} -
 * will receive each changes of its dealing with data dependent data (UndoableEdits) by its getUndoableEdits method
 * and will receive each data changing event by method dataIsChanging.
 *
 */
@FunctionalInterface
public interface DataClient<T extends Data<?>> {

    /**
     * Returns the priority of an DataClient. It defines the order in which the DataClients are informed;
     * in case of undoing a change of data the order is reversed.
     *
     * @return the DataClient's priority
     */
    default DataClientPriority getDataClientPriority() {
        // Clients that do not override this share the Default priority. Among clients of equal
        // priority, registration order is kept.
        return DataClientPriority.Default;
    }

    /**
     * Returns the UndoableEdits that correspond to the given data. If no UndoableEdits are to return,
     * implementors may return null. Default implementation returns an empty Collection.
     *
     * @param data the data to return UndoableEdits for
     * @return a Collection of UndoableEdits, if applicable; an empty Collection otherwise
     * @see UndoableEdit
     */
    default Collection<UndoableEdit> getUndoableEdits(final T data) {
        // DataSupport also accepts null here and treats it like an empty collection. Any non-empty
        // result is added to the undo history.
        return Collections.emptyList();
    }

    /**
     * Informs the registered DataClient that data is changing.
     *
     * @param dataChangeEvent the event
     */
    void dataIsChanging(final DataChangeEvent<T> dataChangeEvent);

}
