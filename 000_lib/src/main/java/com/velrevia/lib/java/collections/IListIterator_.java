package com.velrevia.lib.java.collections;

import java.util.ListIterator;

/**
 * A read-only iterator over a list in both directions.
 */
public interface IListIterator_<T> extends IIterator_<T>, ListIterator<T> {

	default void remove() {
		throw new UnsupportedOperationException();
	}

	default void set(T element) {
		throw new UnsupportedOperationException();
	}

	default void add(T element) {
		throw new UnsupportedOperationException();
	}
}
