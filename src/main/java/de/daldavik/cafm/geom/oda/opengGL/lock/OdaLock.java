/*
 * Keeps one OdaStampedLock per OdDbDatabase in a static concurrent map keyed by getUSERR1, so
 * databases returning the same value share a lock. weakLock and writeLock create the lock on
 * demand and return an AutoCloseable that releases it, while listener registration only reaches a
 * lock that already exists.
 */
package de.daldavik.cafm.geom.oda.opengGL.lock;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.oda.core.exception.OdaException;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class OdaLock {

    private static final Map<Double, OdaStampedLock> ODA_STAMPED_LOCKS
            = new ConcurrentHashMap<>(2);

    private OdaLock() {
        super();
    }

    public static void removeOdDbDatabase(OdDbDatabase odDbDatabase) {
        // The entry is removed before the lock is released, so later calls build a fresh lock;
        // forcing the unlock invalidates any stamp still held by an open closeable, whose close
        // then skips unlockWrite.
        Optional.ofNullable(ODA_STAMPED_LOCKS.remove(odDbDatabase.getUSERR1()))
                .ifPresent(odaStampedLock -> {
                    if (odaStampedLock.isWriteLocked()) {
                        odaStampedLock.tryUnlockWrite();
                    } else if (odaStampedLock.isReadLocked()) {
                        odaStampedLock.tryUnlockRead();
                    }
                });

    }

    public static void addOdaLockListener(OdDbDatabase odDbDatabase, OdaLockType odaLockType
            , OdaLockListener odaLockListener) {
        // Unlike the lock methods, this creates no lock: with no entry yet, the listener is
        // silently dropped.
        Optional.ofNullable(ODA_STAMPED_LOCKS.get(odDbDatabase.getUSERR1()))
                .ifPresent(odaStampedLock
                        -> odaStampedLock.addOdaLockListener(odaLockType, odaLockListener));
    }

    public static void removeOdaLockListener(OdDbDatabase odDbDatabase, OdaLockType odaLockType
            , OdaLockListener odaLockListener) {
        // Only this method tolerates a null database; the others throw NullPointerException on it.
        Optional.ofNullable(odDbDatabase)
                .map(OdDbDatabase::getUSERR1)
                .map(ODA_STAMPED_LOCKS::get)
                .filter(Objects::nonNull)
                .ifPresent(odaStampedLock
                        -> odaStampedLock.removeOdaLockListener(odaLockType, odaLockListener));
    }

    public static boolean isWriteLocked(OdDbDatabase odDbDatabase) {
        return getOdaStampedLock(odDbDatabase).isWriteLocked();
    }

    public static AutoCloseable weakLock(OdDbDatabase odDbDatabase) throws OdaException {
        return getOdaStampedLock(odDbDatabase).autoCloseableWeakLock();
    }

    public static AutoCloseable writeLock(OdDbDatabase odDbDatabase) throws OdaException {
        return getOdaStampedLock(odDbDatabase).autoCloseableWriteLock();
    }

    private static OdaStampedLock getOdaStampedLock(OdDbDatabase odDbDatabase) {

        OdaStampedLock odaStampedLock = ODA_STAMPED_LOCKS.get(odDbDatabase.getUSERR1());
        if (Objects.isNull(odaStampedLock)) {
            // The plain get is a fast path; computeIfAbsent makes creation atomic, so two threads
            // racing on a new key receive the same lock.
            odaStampedLock = ODA_STAMPED_LOCKS.computeIfAbsent(odDbDatabase.getUSERR1()
                    , key -> new OdaStampedLock());
        }

        return odaStampedLock;

    }

}
