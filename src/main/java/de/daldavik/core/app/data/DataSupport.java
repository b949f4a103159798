package de.daldavik.core.app.data;

import de.daldavik.core.app.CommandLine;
import de.daldavik.core.app.data.records.DataChangeProgress;
import de.daldavik.core.app.data.records.DataState;
import de.daldavik.core.app.data.records.UndoableState;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Instances of this class support the handling data dealt by {@link DataClient}.
 * <p>
 * The generic type T is the type of data.
 *
 */
public class DataSupport<T extends Data<?>>  extends UndoableEditSupport {

    /**
     * Read once, at class load. When the option is set, changeData logs the time spent per client
     * and the total time.
     */
    private static final boolean DEBUG = CommandLine.getInstance().hasOption("debug");

    private static final Logger LOGGER = Logger.getLogger(DataSupport.class.getName());

    private final DataClientSupport<T> dataClientSupport = new DataClientSupport<>();
    private final UndoStack<?> undoStack;

    /**
     * Creates a new DataSupport.
     *
     * @param canRedo indicates whether redo should be supported
     */
    @SuppressWarnings("this-escape")
    public DataSupport(final boolean canRedo) {
        // UndoableEditSupport notifies listeners in the order they were added. The undo stack
        // therefore receives a posted edit before DataSupportUndoableEditListener marks its change
        // as Undoable.
        undoStack = new UndoStack<>(canRedo);
        addUndoableEditListener(undoStack);
        addUndoableEditListener(new DataSupportUndoableEditListener());
    }

    /**
     * Creates a new UndoCompoundEdit.
     *
     * @see javax.swing.undo.UndoableEditSupport
     */
    @Override
    protected CompoundEdit createCompoundEdit() {
        // UndoableEditSupport calls this when beginUpdate opens the outermost level.
        // postCompoundEdits casts the result to UndoCompoundEdit, so the return type must not
        // change.
        return new UndoCompoundEdit<T>();
    }

    /**
     * Returns the absolute number of undoable edits.
     *
     * @return the absolute number of undoable edits
     */
    public int numEdits() {
        return undoStack.numEdits();
    }

    /**
     * Returns the presentation name for the undo operation the user wants to get the UndoablePresentationName for.
     *
     * @return the string presenting the undo operation.
     */
    public String getUndoPresentationName() {
        return undoStack.getUndoPresentationName();
    }

    /**
     * Returns true if there are undoable edits.
     *
     * @return true if there are undoable edits
     */
    public boolean canUndo() {
        // Closes one level of an open update first. When that level was the last one, the pending
        // compound edit is posted and is counted by the stack.
        if (getUpdateLevel() > 0) {
            endUpdate();
        }

        return undoStack.canUndo();
    }

    /**
     * Undoes the last undoable change.
     */
    public void undo() {
        if (canUndo()) {
            // Every undo runs inside its own OdaMemoryTransaction, which try-with-resources
            // closes. Any Throwable is logged and not rethrown.
            try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                undoStack.undo();
            } catch (final Throwable ex) {
                LoggingHandler.logThrowable(ex);
            }
        }
    }

    /**
     * Discards all edits of the UndoStack.
     */
    public void discardAllEdits() {
        canUndo();
        // canUndo first posts any pending compound edit, so that edit is discarded as well.
        undoStack.discardAllEdits();
    }

    /**
     * Performs a rollback of all changes.
     */
    public void rollback() {
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            // Each undo opens its own transaction nested inside this one.
            while (canUndo()) {
                undo();
            }
        } catch (final Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
    }

    /**
     * Returns a CompoundEdit containing UndoableEdits.
     *
     * @param client the DataClient to ask for an CompoundEdit
     * @param ts the data that may has changed
     * @return an Optional indicating a CompoundEdit
     * @see javax.swing.undo.CompoundEdit
     */
    private Optional<CompoundEdit> undoableDataEdit(final DataClient<T> client, final T[] ts) {
        // The compound edit is created lazily, so a client without edits contributes nothing.
        CompoundEdit ce = null;

        for (final T t : ts) {
            // A null result from the client is treated as an empty collection.
            final Iterator<UndoableEdit> it = Optional.ofNullable(client.getUndoableEdits(t))
                    .map(Iterable::iterator)
                    .orElse(Collections.emptyIterator());

            while(it.hasNext()) {
                if (ce == null) {
                    ce = new CompoundEdit();
                }

                ce.addEdit(it.next());
            }
        }

        if (ce != null) {
            // The edit is ended so that it is undone as one unit.
            ce.end();
        }

        return Optional.ofNullable(ce);
    }

    /**
     * Informs all DataClients, that have registered for data information, that operation 'inform' will be performed
     * on data.
     *
     * @param ts the new data
     */
    public void inform(final T[] ts) {
        // Information uses an empty presentation name.
        changeData("", DataState.Information, ts);
    }

    /**
     * Informs all DataClients (see method addDataClient) registered for the given 'DataState' that the data
     * are changing.
     *
     * @param presentationName presentation name
     * @param dataState the data state
     * @param newData the data that have changed
     */
    public void changeData(final String presentationName,
            final DataState dataState, final T[] newData) {
        final DataChangeManager<T> dataChangeManager
                = createDataChangeManager(dataState, presentationName, newData);

        final List<CompoundEdit> compoundEdits = new ArrayList<>(2);
        // The instant is only set and used when DEBUG is on.
        Instant instant = null;

        if (DEBUG) {
            instant = logDuration(null, null);
        }

        try {
            // Clients are told before any edits are collected.
            dataChangeManager.setProgress(DataChangeProgress.ChangeWillHappen);

            // ask all registered clients for undoable edits
            for (final DataClient<T> dataClient : dataClientSupport.getDataClients(dataState, UndoableState.Undoable)) {
                undoableDataEdit(dataClient, newData).ifPresent(compoundEdits::add);

                if (DEBUG) {
                    instant = logDuration(instant, dataClient);
                }
            }

            // All collected edits are posted as one undo step before clients see Changing. If no
            // client returned edits, nothing is posted and the event's undoable state stays null.
            postCompoundEdits(compoundEdits, dataChangeManager);
            dataChangeManager.setProgress(DataChangeProgress.Changing);
            dataChangeManager.setProgress(DataChangeProgress.Changed);
        } catch (final Exception e) {
            // Clients learn of the interruption before the exception is rethrown. Errors are not
            // caught here, so they skip this step.
            dataChangeManager.setProgress(DataChangeProgress.ChangeInterrupted);
            throw e;
        } finally {
            if (DEBUG) {
                // Logs the time since the last measurement, or the total time when no client was
                // asked.
                logDuration(instant, null);
            }
        }
    }

    /**
     * Logs a duration.
     *
     * @param instant the instant the duration starts
     * @param dataClient an optional DataClient to add this information to message
     * @return the new Instant
     */
    private Instant logDuration(final Instant instant, final DataClient<T> dataClient) {
        if (Objects.nonNull(instant)) {
            // Worked example: 1234 ms becomes 1.234 seconds and is logged as "1.23".
            final double duration = Duration.between(instant, Instant.now()).toMillis() / 1000.0; // seconds
            String message = String.format("DataSupport.changeData %.2f", duration);

            if (Objects.nonNull(dataClient)) {
                message += String.format("\t[%s]", dataClient.getClass().getName());
            }

            LOGGER.log(Level.INFO, message);
        }

        // Returning the current instant lets successive calls measure each client separately.
        return Instant.now();
    }

    /**
     * Posts the edits in given collection.
     * @param compoundEdits the edits to post
     * @param changeManager the DataChangeManager of the posted edits
     */
    private void postCompoundEdits(
            final Collection<CompoundEdit> compoundEdits, final DataChangeManager<T> changeManager) {
        if (compoundEdits.size() > 0) {
            // Closes a level of a still-open update so this change is not merged into an earlier
            // compound edit.
            if (getUpdateLevel() > 0) {
                endUpdate();
            }

            // At the outermost level, beginUpdate creates compoundEdit through createCompoundEdit,
            // which makes the cast below valid.
            beginUpdate(); // create a compound edit containing all registered undoable edits

            final UndoCompoundEdit<T> ce = (UndoCompoundEdit<T>) compoundEdit;
            ce.setChangeManager(changeManager);

            // While an update is open, postEdit adds each edit to compoundEdit and does not notify
            // listeners.
            compoundEdits.forEach(this::postEdit);

            // Closing the update posts the compound edit. The undo stack receives it first, and
            // then the change is marked Undoable.
            endUpdate();
        }
    }

    /**
     * Creates a new DataChangeManager for given data state and data changed.
     *
     * @param dataState the data state
     * @param presentationName presentation name
     * @param data the data changed
     * @return the data change manager
     */
    private DataChangeManager<T> createDataChangeManager(final DataState dataState,
            final String presentationName, final T[] data) {
        final DataChangeEvent<T> dataChangeEvent
                = new DataChangeEvent<>(dataState, presentationName, data);
        return new DataChangeManager<>(dataChangeEvent, dataClientSupport);
    }

    /**
     * Adds a DataClient for given DataStates.
     * A DataClient will be added only once for a given DataState!
     *
     * @param dataClient the DataClient that will be added
     * @param dataStates varArg array of DataStates the DataClient will do actions now or in the future
     */
    public void addDataClient(final DataClient<T> dataClient, final DataState ... dataStates) {
        // An empty varargs array registers nothing.
        Stream.of(dataStates).forEach(dataState -> {
            dataClientSupport.addDataClient(dataState, dataClient);
        });
    }

    /**
     * Removes a DataClient for given DataStates.
     *
     * @param dataClient the DataClient that will be removed
     * @param dataStates varArg array of DataStates the DataClient should be removed from
     */
    public void removeDataClient(final DataClient<T> dataClient, final DataState ... dataStates) {
        // An empty varargs array removes nothing.
        Stream.of(dataStates).forEach(dataSatate -> {
            dataClientSupport.removeDataClient(dataSatate, dataClient);
        });
    }

    /**
     * This is an UndoableEditListener providing an edit listener when an edit is posted.
     */
    @SuppressWarnings("unchecked")
    private class DataSupportUndoableEditListener implements UndoableEditListener {

        /**
         * Sets the DataChangeEvent of an edit (of class DataSupport) to {@link UndoableState.Undoable}.
         *
         * @param e the event
         */
        @Override
        public void undoableEditHappened(final UndoableEditEvent e) {
            // Edits of any other type are ignored.
            if (e.getEdit() instanceof UndoCompoundEdit  ) {
                final UndoCompoundEdit<T> edit = (UndoCompoundEdit<T>) e.getEdit();
                final Optional<DataChangeManager<T>> optManager = edit.getChangeManager();
                // Only compound edits created through postCompoundEdits carry a manager.
                optManager.ifPresent(manager -> {
                    manager.setUndoableState(UndoableState.Undoable);
                });
            }
        }

    }

}
