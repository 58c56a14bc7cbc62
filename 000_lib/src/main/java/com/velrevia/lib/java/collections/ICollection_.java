package com.velrevia.lib.java.collections;

import java.util.Collection;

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

	/**
	 * An unmodifiable java.util view of this collection.
	 */
	Collection<T> asJavaCollection();
}
