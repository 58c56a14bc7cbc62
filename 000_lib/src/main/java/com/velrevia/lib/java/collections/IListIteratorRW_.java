package com.velrevia.lib.java.collections;

/**
 * An iterator over a list in both directions that can change the list.
 */
public interface IListIteratorRW_<T> extends IListIterator_<T>, IIteratorRW_<T> {

	void remove();

	void set(T element);

	void add(T element);
}
