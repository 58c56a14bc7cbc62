/*
 * The default remove throws, so implementations need only hasNext and next.
 */
package com.velrevia.lib.java.collections;

import java.util.Iterator;

/**
 * A read-only iterator.
 */
public interface IIterator_<T> extends Iterator<T> {

	default void remove() {
		throw new UnsupportedOperationException();
	}
}
