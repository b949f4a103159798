package de.daldavik.oda.memory;

import com.opendesign.core.OdRxObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

/**
 * Scope for the lifetime of SDK objects on the current thread. Objects handed to
 * {@link #addDeletables(OdRxObject...)} are released ({@link OdRxObject#delete()}) when the
 * transaction closes, the last added first. Transactions nest: each thread keeps a stack of open
 * transactions, and closing removes the transaction from it.
 */
public class OdaMemoryTransaction implements AutoCloseable {

    private static final ThreadLocal<Deque<OdaMemoryTransaction>> OPEN_TRANSACTIONS =
            ThreadLocal.withInitial(ArrayDeque::new);

    private final List<OdRxObject> deletables = new ArrayList<>(2);
    private boolean closed;

    public OdaMemoryTransaction() {
        OPEN_TRANSACTIONS.get().push(this);
    }

    /**
     * A new transaction when none is open on this thread; otherwise a scope that joins the open
     * one and whose close does nothing.
     */
    public static AutoCloseable validateOdaMemoryTransaction() {
        if (OPEN_TRANSACTIONS.get().isEmpty()) {
            return new OdaMemoryTransaction();
        }
        return () -> {
        };
    }

    /**
     * Null entries are ignored.
     */
    public void addDeletables(OdRxObject... odRxObjects) {
        for (OdRxObject odRxObject : odRxObjects) {
            if (Objects.nonNull(odRxObject)) {
                deletables.add(odRxObject);
            }
        }
    }

    /**
     * Releases the deletables. A second close does nothing.
     */
    @Override
    public void close() {
        if (!closed) {
            closed = true;
            OPEN_TRANSACTIONS.get().remove(this);
            for (int i = deletables.size() - 1; i >= 0; i--) {
                deletables.get(i).delete();
            }
            deletables.clear();
        }
    }
}
