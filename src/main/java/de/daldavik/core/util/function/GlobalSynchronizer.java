/*
 * Runs a Performer while holding one lock that is shared by every implementer of this interface,
 * so all synch calls run one at a time across the whole process.
 */
package de.daldavik.core.util.function;

import java.util.concurrent.locks.ReentrantLock;

public interface GlobalSynchronizer {

    /**
     * The lock is reentrant, so a performer may call synch again on the same thread without
     * blocking itself.
     */
    public static final ReentrantLock LOCK = new ReentrantLock();

    public default void synch( final Performer<Throwable> performer ) throws Throwable {
        LOCK.lock();
        try {
            performer.perform();
        } finally {
            LOCK.unlock();
        }
    }
}
