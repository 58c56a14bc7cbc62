package com.velrevia.lib.java.collections;

/**
 * A list that can be changed.
 */
public interface IListRW_<T> extends IList_<T>, ICollectionRW_<T> {

	/**
	 * Inserts the element at the index.
	 */
	void add(T element, int index);

	T set(int index, T element);

	T remove(int index);

	boolean remove(Object object);

	IListIteratorRW_<T> iterator();

	IListIteratorRW_<T> listIterator();

	IListIteratorRW_<T> listIterator(int index);
}
