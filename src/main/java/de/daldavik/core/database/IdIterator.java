/*
 * Walks a stream of numbers through its spliterator, one element at a time or in batches joined as
 * comma-separated text for SQL IN lists. hasNext reads at most one element ahead and keeps it in
 * next with nextIsKnown set. next and nextIds take that kept element first, so no element is
 * skipped or read twice.
 */
package de.daldavik.core.database;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Class to get subsets of {@code long} values for usages in queries: {@code SELECT ... WHERE col IN (:IDs)}.
 *
 */
public class IdIterator<T extends Number> implements Iterator<T> {
	private static final Logger LOG = Logger.getLogger(IdIterator.class.getName());

	/**
	 * Default number of ids that nextIds puts into one batch.
	 */
	public static final int ORACLE_MAX_NUMBERS = 500;

	private final Spliterator<T> spliterator;
	private final int maxNumber;
	private boolean nextIsKnown = false;
	private T next = null;

	public IdIterator(Stream<T> stream) {
		this(stream, ORACLE_MAX_NUMBERS);
	}

	public IdIterator(Stream<T> stream, int maxNumber) {
		if (maxNumber <= 0)
			throw new IllegalArgumentException("maxNumber must be greater than 0.");
		this.spliterator = stream.spliterator();
		this.maxNumber = maxNumber;
	}

	@Override
	public boolean hasNext() {
		if (this.nextIsKnown) {
			return true;
		} else {
			try {
				return spliterator.tryAdvance(t -> {
					this.next = t;
					this.nextIsKnown = true;
				});
			} catch (RuntimeException ex) {
				// Stream failures are logged at SEVERE and then thrown again unchanged.
				LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
				throw ex;
			}
		}
	}

	@Override
	public T next() {
        if (this.nextIsKnown)
            return this.resetAndReturnNext();
        
        if (!this.hasNext() )
            throw new NoSuchElementException();

        return this.resetAndReturnNext();
	}

	private T resetAndReturnNext() {
        T result = this.next;
        this.nextIsKnown = false;
        this.next = null;
        return result;
	}


	public String nextIds() {
		StringBuilder in = new StringBuilder(2);
		int count = 0;
		// hasNext runs before the count check, so a full batch reads one extra element; it stays
		// cached and starts the next batch. Example: 1200 ids with maxNumber 500 give 500, 500,
		// 200, then an empty string.
		while (this.hasNext() && count++ < maxNumber) {
			in.append(this.next()).append(", ");
		}
		// remove the last comma; without ids the list stays empty
		in.setLength(Math.max(0, in.length() - 2));
		return in.toString();
	}
}
