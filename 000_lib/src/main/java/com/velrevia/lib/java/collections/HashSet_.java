/*
 * Stores elements in a LinkedHashMap keyed by a Key wrapper whose equals and hashCode come from
 * the set's hasher, while the map's value keeps the stored element itself. Lookups wrap the
 * argument in a temporary Key, so the hasher alone decides membership. Iteration runs over the
 * map's values in insertion order.
 */
package com.velrevia.lib.java.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set whose elements are told apart by a hasher instead of their equals and hashCode. It
 * keeps the order in which the elements were added.
 */
public class HashSet_<T> extends AbstractCollection_<T> implements ISetRW_<T> {

	private final IHasher_<? super T> hasher;
	private final Map<Key<T>, T> elements;

	@SuppressWarnings("unchecked")
	public HashSet_() {
		this((IHasher_<? super T>) IHasher_.EQUALS_HASHER);
	}

	public HashSet_(IHasher_<? super T> hasher) {
		this(16, hasher);
	}

	public HashSet_(int initialCapacity, IHasher_<? super T> hasher) {
		if (hasher == null) {
			throw new IllegalArgumentException();
		}
		this.hasher = hasher;
		// Uses the same sizing as New: the expected count divided by 0.75, plus one, at least 16.
		// For example, 24 gives 33.
		this.elements = new LinkedHashMap<Key<T>, T>(Math.max(16, (int) (initialCapacity / 0.75f) + 1));
	}

	public HashSet_(Collection<? extends T> elements, IHasher_<? super T> hasher) {
		this(elements.size(), hasher);
		addAll(elements);
	}

	public HashSet_(ICollection_<? extends T> elements, IHasher_<? super T> hasher) {
		this(elements.size(), hasher);
		addAll(elements);
	}

	public IHasher_<? super T> getHasher() {
		return hasher;
	}

	public int size() {
		return elements.size();
	}

	@SuppressWarnings("unchecked")
	public boolean contains(Object object) {
		return elements.containsKey(new Key<T>((T) object, hasher));
	}

	/**
	 * Returns the stored element that the hasher judges equal, which can be a different object
	 * than the argument.
	 */
	public T get(T element) {
		return elements.get(new Key<T>(element, hasher));
	}

	/**
	 * An element equal to one already present is not stored, so the first added instance stays.
	 */
	public boolean add(T element) {
		Key<T> key = new Key<T>(element, hasher);
		if (elements.containsKey(key)) {
			return false;
		}
		elements.put(key, element);
		return true;
	}

	public T remove(T element) {
		return elements.remove(new Key<T>(element, hasher));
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
				return HashSet_.this.contains(object);
			}
		});
	}

	public void clear() {
		elements.clear();
	}

	/**
	 * The map's value iterator supports remove, which the inherited removeAll and retainAll depend
	 * on.
	 */
	public IIteratorRW_<T> iterator() {
		return new ArrayList_.IteratorAdapter<T>(elements.values().iterator());
	}

	static final class Key<T> {

		private final T element;
		private final IHasher_<? super T> hasher;

		Key(T element, IHasher_<? super T> hasher) {
			this.element = element;
			this.hasher = hasher;
		}

		public int hashCode() {
			return element == null ? 0 : hasher.getHashCode(element);
		}

		@SuppressWarnings("unchecked")
		public boolean equals(Object object) {
			if (!(object instanceof Key)) {
				return false;
			}
			T other = ((Key<T>) object).element;
			// A null element equals only another null and never reaches the hasher, since hashCode
			// gives it 0.
			if (element == null || other == null) {
				return element == other;
			}
			return hasher.isEqual(element, other);
		}
	}
}
