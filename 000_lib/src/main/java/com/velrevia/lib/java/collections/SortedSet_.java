/*
 * Keeps the elements in a TreeSet ordered by the library comparator's sgn, so order, membership
 * and duplicates are all decided by that comparator rather than by equals. Lookups and removal go
 * through get, which finds the stored element that compares equal to a given one.
 */
package com.velrevia.lib.java.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A set ordered by a comparator of this library, which also tells its elements apart.
 */
public class SortedSet_<T> extends AbstractCollection_<T> implements ISetRW_<T> {

	private final IComparator_<? super T> comparator;
	private final TreeSet<T> elements;

	public SortedSet_(IComparator_<? super T> comparator) {
		this.comparator = comparator;
		// The TreeSet is the only storage, and a comparator result of 0 makes two elements the
		// same entry.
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

	public T get(T element) {
		// ceiling gives the least stored element not below the argument, and it is the match only
		// if it compares 0. In {a, c}, get(b) finds c, which does not compare 0, so the result is
		// null.
		T candidate = elements.ceiling(element);
		return candidate != null && comparator.sgn(candidate, element) == 0 ? candidate : null;
	}

	public boolean add(T element) {
		return elements.add(element);
	}

	public T remove(T element) {
		T found = get(element);
		if (found != null) {
			elements.remove(found);
		}
		return found;
	}

	public Set<T> asJavaSet() {
		return Collections.unmodifiableSet(new AbstractSet<T>() {
			public Iterator<T> iterator() {
				return asJavaCollection().iterator();
			}

			public int size() {
				return asJavaCollection().size();
			}

			public boolean contains(Object object) {
				return SortedSet_.this.contains(object);
			}
		});
	}

	public void clear() {
		elements.clear();
	}

	public IIteratorRW_<T> iterator() {
		return new ArrayList_.IteratorAdapter<T>(elements.iterator());
	}
}
