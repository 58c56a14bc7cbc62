package com.velrevia.lib.java.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.TreeSet;

/**
 * A set ordered by a comparator of this library, which also tells its elements apart.
 */
public class SortedSet_<T> extends AbstractSet<T> implements ISetRW_<T> {

	private final IComparator_<? super T> comparator;
	private final TreeSet<T> elements;

	public SortedSet_(IComparator_<? super T> comparator) {
		this.comparator = comparator;
		this.elements = new TreeSet<T>((object1, object2) -> comparator.sgn(object1, object2));
	}

	public SortedSet_(Collection<? extends T> elements, IComparator_<? super T> comparator) {
		this(comparator);
		this.elements.addAll(elements);
	}

	public IComparator_<? super T> getComparator() {
		return comparator;
	}

	public int size() {
		return elements.size();
	}

	public boolean contains(Object object) {
		return elements.contains(object);
	}

	public boolean add(T element) {
		return elements.add(element);
	}

	public boolean remove(Object object) {
		return elements.remove(object);
	}

	public void clear() {
		elements.clear();
	}

	public IIterator_<T> iterator() {
		return new ArrayList_.IteratorAdapter<T>(elements.iterator());
	}

	public IIteratorRW_<T> iteratorRW() {
		return new ArrayList_.IteratorAdapter<T>(elements.iterator());
	}
}
