/*
 * Supplies the operations that follow from a subclass's iterator, size, contains and add: bulk
 * adds, removals through the iterator, array conversion and toString. Array conversion and
 * toString go through one unmodifiable java.util view that delegates back to this object.
 */
package com.velrevia.lib.java.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Base of the collections of this library: what follows from iterator() and size().
 */
public abstract class AbstractCollection_<T> implements ICollectionRW_<T> {

	private final Collection<T> javaView = Collections.unmodifiableCollection(new AbstractCollection<T>() {
		public Iterator<T> iterator() {
			return AbstractCollection_.this.iterator();
		}

		public int size() {
			return AbstractCollection_.this.size();
		}

		public boolean contains(Object object) {
			return AbstractCollection_.this.contains(object);
		}
	});

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * The cast selects the Iterable overload; without it, the call would resolve to this method
	 * again and recurse.
	 */
	public boolean addAll(ICollection_<? extends T> elements) {
		return addAll((Iterable<? extends T>) elements);
	}

	public boolean addAll(Iterable<? extends T> elements) {
		boolean changed = false;
		for (T element : elements) {
			changed |= add(element);
		}
		return changed;
	}

	public boolean removeAll(ICollection_<?> elements) {
		return removeIf(elements, true);
	}

	public boolean retainAll(ICollection_<?> elements) {
		return removeIf(elements, false);
	}

	/**
	 * Removes each element whose containment in the given collection equals the flag: true removes
	 * the shared elements, while false keeps only them. It relies on the iterator's remove.
	 */
	private boolean removeIf(ICollection_<?> elements, boolean contained) {
		boolean changed = false;
		for (IIteratorRW_<T> i = iterator(); i.hasNext();) {
			if (elements.contains(i.next()) == contained) {
				i.remove();
				changed = true;
			}
		}
		return changed;
	}

	public Object[] toArray() {
		return javaView.toArray();
	}

	public <A> A[] toArray(A[] array) {
		return javaView.toArray(array);
	}

	public Collection<T> asJavaCollection() {
		return javaView;
	}

	public String toString() {
		return javaView.toString();
	}
}
