package com.velrevia.lib.java.collections;

/**
 * A read-only list.
 */
public interface IList_<T> extends ICollection_<T> {

	T get(int index);

	int indexOf(Object object);

	int lastIndexOf(Object object);

	IListIterator_<T> listIterator();

	IListIterator_<T> listIterator(int index);
}
