/*
 * Wraps a java.util.ArrayList behind this library's list interfaces. Element operations forward to
 * the backing list, and iterators are wrapped in adapters that forward to the java.util iterators.
 * HashSet_ also uses the nested IteratorAdapter to expose a java.util iterator as one of this
 * library's iterators.
 */
package com.velrevia.lib.java.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list backed by a java.util.ArrayList.
 */
public class ArrayList_<T> extends AbstractCollection_<T> implements IListRW_<T> {

	private final ArrayList<T> list;

	public ArrayList_() {
		list = new ArrayList<T>();
	}

	public ArrayList_(int initialCapacity) {
		list = new ArrayList<T>(initialCapacity);
	}

	public ArrayList_(Collection<? extends T> elements) {
		list = new ArrayList<T>(elements);
	}

	/**
	 * The elements are copied into a new ArrayList, so later writes to the passed array do not
	 * reach this list.
	 */
	@SafeVarargs
	public ArrayList_(T... elements) {
		list = new ArrayList<T>(Arrays.asList(elements));
	}

	/**
	 * Presizes the backing list to the source's size and fills it through the inherited addAll,
	 * which adds each element in iteration order.
	 */
	public ArrayList_(ICollection_<? extends T> elements) {
		list = new ArrayList<T>(elements.size());
		addAll(elements);
	}

	public int size() {
		return list.size();
	}

	public boolean contains(Object object) {
		return list.contains(object);
	}

	public T get(int index) {
		return list.get(index);
	}

	public int indexOf(Object object) {
		return list.indexOf(object);
	}

	public int lastIndexOf(Object object) {
		return list.lastIndexOf(object);
	}

	public boolean add(T element) {
		return list.add(element);
	}

	/**
	 * Unlike in java.util.List, the element comes before the index; the call swaps them for the
	 * backing list.
	 */
	public void add(T element, int index) {
		list.add(index, element);
	}

	public T set(int index, T element) {
		return list.set(index, element);
	}

	public T remove(int index) {
		return list.remove(index);
	}

	public boolean remove(Object object) {
		return list.remove(object);
	}

	public void clear() {
		list.clear();
	}

	public IListIteratorRW_<T> iterator() {
		return new ListIteratorAdapter<T>(list.listIterator());
	}

	public IListIteratorRW_<T> listIterator() {
		return new ListIteratorAdapter<T>(list.listIterator());
	}

	public IListIteratorRW_<T> listIterator(int index) {
		return new ListIteratorAdapter<T>(list.listIterator(index));
	}

	/**
	 * Returns the backing list itself, not a copy, so changes made through it change this list.
	 */
	public List<T> asJavaList() {
		return list;
	}

	/**
	 * Equal only to another ArrayList_ that holds equal elements in the same order, which matches
	 * hashCode, the backing list's hash.
	 */
	public boolean equals(Object object) {
		return object instanceof ArrayList_ && list.equals(((ArrayList_<?>) object).list);
	}

	public int hashCode() {
		return list.hashCode();
	}

	static class IteratorAdapter<T> implements IIteratorRW_<T> {

		private final Iterator<T> iterator;

		IteratorAdapter(Iterator<T> iterator) {
			this.iterator = iterator;
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public T next() {
			return iterator.next();
		}

		public void remove() {
			iterator.remove();
		}
	}

	static class ListIteratorAdapter<T> implements IListIteratorRW_<T> {

		private final ListIterator<T> iterator;

		ListIteratorAdapter(ListIterator<T> iterator) {
			this.iterator = iterator;
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public T next() {
			return iterator.next();
		}

		public boolean hasPrevious() {
			return iterator.hasPrevious();
		}

		public T previous() {
			return iterator.previous();
		}

		public int nextIndex() {
			return iterator.nextIndex();
		}

		public int previousIndex() {
			return iterator.previousIndex();
		}

		public void remove() {
			iterator.remove();
		}

		public void set(T element) {
			iterator.set(element);
		}

		public void add(T element) {
			iterator.add(element);
		}
	}
}
