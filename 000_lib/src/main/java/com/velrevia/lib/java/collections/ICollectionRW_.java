package com.velrevia.lib.java.collections;

import java.util.Collection;

/**
 * A collection that can be changed.
 */
public interface ICollectionRW_<T> extends ICollection_<T> {

	boolean add(T element);

	boolean addAll(Collection<? extends T> elements);

	boolean remove(Object object);

	boolean removeAll(Collection<?> objects);

	boolean retainAll(Collection<?> objects);

	void clear();

	IIteratorRW_<T> iteratorRW();
}
