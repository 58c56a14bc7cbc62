package com.velrevia.lib.java.collections;

/**
 * A collection that can be changed.
 */
public interface ICollectionRW_<T> extends ICollection_<T> {

	boolean add(T element);

	boolean addAll(ICollection_<? extends T> elements);

	boolean addAll(Iterable<? extends T> elements);

	void clear();

	IIteratorRW_<T> iterator();
}
