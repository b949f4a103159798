/*
 * Wraps a stream of ids for use in a for-each loop, giving it to an IdIterator with a batch size
 * that defaults to 500.
 */
package de.daldavik.core.database;

import java.util.Iterator;
import java.util.stream.Stream;

public class IdIterable<T extends Number> implements Iterable<T> {
	private final int maxNumber;
	private final Stream<T> stream;

	public IdIterable(Stream<T> stream) {
		this(stream, IdIterator.ORACLE_MAX_NUMBERS);
	}

	public IdIterable(Stream<T> stream, int maxNumber) {
		this.stream = stream;
		this.maxNumber = maxNumber;
	}

	/**
	 * This may be called only once, because each call takes the stream's spliterator and a stream
	 * can be used only once.
	 */
	@Override
	public Iterator<T> iterator() {
		return new IdIterator<T>(this.stream, this.maxNumber);
	}
}
