/*
 * Wraps StampedLock for try-with-resources use: both acquire methods take an exclusive write
 * stamp, notify listeners of the lock type and return an AutoCloseable that unlocks and notifies
 * again. A write lock waits up to 30 seconds, a weak lock only 10 milliseconds, and failure
 * surfaces as OdaException.
 */
package de.daldavik.cafm.geom.oda.opengGL.lock;

import de.daldavik.oda.core.exception.OdaException;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.StampedLock;

/**
 * The {@code OdaStampedLock} class is a compatible
 * implementation of
 * {@link java.util.concurrent.locks.StampedLock StampedLock}.
 * In addition, it provides the possibility to add an {@linkplain OdaLockListener}.
 *
 */
class OdaStampedLock extends StampedLock implements OdaLockListenerSupportSupporting {

    /**
     * @see
     * java.util.concurrent.locks.StampedLock#serialVersionUID
     */
    private static final long serialVersionUID = 7685704631958606348L;

    /**
     * Created lazily under this object's monitor; being transient, it is null again after
     * deserialization and rebuilt on first use.
     */
    private transient OdaLockListenerSupport odaLockListenerSupport;

    OdaStampedLock() {
        super();
    }

    AutoCloseable autoCloseableWriteLock() throws OdaException {

        try {
            long writeStamp = getWriteStamp();
            // tryWriteLock returns 0 when it times out, and 0 never validates, so a timeout ends
            // here.
            if (!validate(writeStamp)) {
                throw new OdaException("Write lock failed: invalid stamp!");
            }
            // Listeners run while the write lock is held, on the acquiring thread.
            getOdaLockListenerSupport().locked(OdaLockType.WriteLock);
            return () -> {
                try {
                    // The stamp may already be invalid, for example after
                    // OdaLock.removeOdDbDatabase forced tryUnlockWrite; checking first avoids the
                    // IllegalMonitorStateException unlockWrite throws for a stale stamp, and a
                    // second close likewise only repeats the unLocked notice.
                    if (validate(writeStamp)) {
                        unlockWrite(writeStamp);
                    }
                } finally {
                    getOdaLockListenerSupport().unLocked(OdaLockType.WriteLock);
                }
            };
        } catch (InterruptedException ex) {
            throw new OdaException("Write lock failed: timeout!");
        }
    }

    private long getWriteStamp() throws InterruptedException {
        long writeStamp = tryWriteLock();
        // A non-blocking attempt comes first, returning 0 if any lock is held; only then a timed
        // wait.
        if (!validate(writeStamp)) {
            writeStamp = tryWriteLock(30, TimeUnit.SECONDS);
        }
        return writeStamp;
    }

    AutoCloseable autoCloseableWeakLock() throws OdaException {
        long weakStamp = getWeakStamp();
        if (!validate(weakStamp)) {
            throw new OdaException("Weak lock failed: invalid stamp!");
        }
        getOdaLockListenerSupport().locked(OdaLockType.WeakLock);
        return () -> {
            try {
                if (validate(weakStamp)) {
                    // A weak stamp is a write stamp, so it is released with unlockWrite.
                    unlockWrite(weakStamp);
                }
            } finally {
                getOdaLockListenerSupport().unLocked(OdaLockType.WeakLock);
            }
        };
    }

    private long getWeakStamp() {

        try {
            long weakStamp = tryWriteLock();
            if (validate(weakStamp)) {
                return weakStamp;
            }

            return tryWriteLock(10, TimeUnit.MILLISECONDS);

        } catch (InterruptedException ex) {
            // 0 is never a valid stamp
            return 0;
        }

    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void addOdaLockListener(OdaLockType odaLockType, OdaLockListener odaLockListener) {
        getOdaLockListenerSupport().addOdaLockListener(odaLockType, odaLockListener);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void removeOdaLockListener(OdaLockType odaLockType, OdaLockListener odaLockListener) {
        getOdaLockListenerSupport().removeOdaLockListener(odaLockType, odaLockListener);
    }

    private synchronized OdaLockListenerSupport getOdaLockListenerSupport() {
        if (Objects.isNull(odaLockListenerSupport)) {
            odaLockListenerSupport = new OdaLockListenerSupport();
        }
        return odaLockListenerSupport;
    }

}
