package com.velrevia.lib.java.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * A java.util.ArrayList that is also a list of this library.
 */
public class ArrayList_<T> extends ArrayList<T> implements IListRW_<T> {

	private static final long serialVersionUID = 1L;

	public ArrayList_() {
		super();
	}

	public ArrayList_(int initialCapacity) {
		super(initialCapacity);
	}

	public ArrayList_(Collection<? extends T> elements) {
		super(elements);
	}

	public ArrayList_(ICollection_<? extends T> elements) {
		super(elements.size());
		for (T element : elements) {
			add(element);
		}
	}

	public IIterator_<T> iterator() {
		return new IteratorAdapter<T>(super.iterator());
	}

	public IIteratorRW_<T> iteratorRW() {
		return new IteratorAdapter<T>(super.iterator());
	}

	public IListIteratorRW_<T> listIterator() {
		return new ListIteratorAdapter<T>(super.listIterator());
	}

	public IListIteratorRW_<T> listIterator(int index) {
		return new ListIteratorAdapter<T>(super.listIterator(index));
	}

	public IListIteratorRW_<T> listIteratorRW() {
		return listIterator();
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
