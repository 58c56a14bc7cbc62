package com.velrevia.lib.java.collections;

/**
 * A read-only collection.
 */
public interface ICollection_<T> extends Iterable<T> {

	int size();

	boolean isEmpty();

	boolean contains(Object object);

	IIterator_<T> iterator();

	Object[] toArray();

	<A> A[] toArray(A[] array);
}
