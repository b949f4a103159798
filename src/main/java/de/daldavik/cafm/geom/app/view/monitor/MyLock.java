package de.daldavik.cafm.geom.app.view.monitor;

import java.util.concurrent.locks.StampedLock;
import java.util.function.Consumer;

public class MyLock {

	private final StampedLock stampedLock = new StampedLock();

	/**
	 * Runs the consumer while holding the write lock, if the lock can be taken without waiting.
	 */
	public void tryLock(Consumer<? super MyLock> consumer) {
		long stamped = stampedLock.tryOptimisticRead();
		if (stampedLock.validate(stamped)) {
			// The optimistic stamp is converted straight to a write lock. If another thread holds
			// the lock, conversion yields zero, validation fails and the consumer is skipped
			// without waiting.
			stamped = stampedLock.tryConvertToWriteLock(stamped);
			if (stampedLock.validate(stamped)) {
				try {
					consumer.accept(this);
				} finally {
					stampedLock.unlockWrite(stamped);
				}
			}
		}
	}
}
