package com.velrevia.lib.java.collections;

import java.util.List;

/**
 * A read-only list.
 */
public interface IList_<T> extends ICollection_<T> {

	T get(int index);

	int indexOf(Object object);

	int lastIndexOf(Object object);

	IListIterator_<T> iterator();

	IListIterator_<T> listIterator();

	IListIterator_<T> listIterator(int index);

	/**
	 * A java.util view of this list, backed by it (sorting the view sorts the list).
	 */
	List<T> asJavaList();
}
