/*
 * Stores each entry in a LinkedHashMap under a private Key wrapper whose hashCode and equals call
 * the hasher, so keys are matched by the hasher and iterated in the order they were first added.
 * Every lookup wraps the argument in a fresh Key. The stored values are private Entry objects,
 * which the iterators, removeAsEntry and getEntryByKey hand out directly as IEntry_. keySet and
 * values build new collections from the current entries, while iterator and asJavaCollection read
 * the LinkedHashMap itself and remove through it.
 */
package com.velrevia.lib.java.maps;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IIteratorRW_;

/**
 * A map whose keys are told apart by a hasher instead of their equals and hashCode. It keeps
 * the order in which the keys were added.
 */
public class HashMap_<K, V> implements IMapRW_<K, V> {

	private final IHasher_<? super K> hasher;
	private final Map<Key<K>, Entry<K, V>> entries;

	public HashMap_(IHasher_<? super K> hasher) {
		this(16, hasher);
	}

	public HashMap_(int initialCapacity, IHasher_<? super K> hasher) {
		// A null hasher is refused here because Key calls it for every non-null key.
		if (hasher == null) {
			throw new IllegalArgumentException();
		}
		this.hasher = hasher;
		// Sizes the table so that the expected entries fit below the default load factor of 0.75.
		// A capacity of 100 gives (int) 133.3 + 1 = 134, while 10 gives 14, which is raised to the
		// minimum of 16.
		this.entries = new LinkedHashMap<Key<K>, Entry<K, V>>(Math.max(16, (int) (initialCapacity / 0.75f) + 1));
	}

	/**
	 * A map of the given entries; a later entry replaces an earlier one with an equal key.
	 */
	public HashMap_(ICollection_<? extends IEntry_<? extends K, ? extends V>> entries, IHasher_<? super K> hasher) {
		this(entries.size(), hasher);
		for (IEntry_<? extends K, ? extends V> entry : entries) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public HashMap_(Map<? extends K, ? extends V> map, IHasher_<? super K> hasher) {
		this(map.size(), hasher);
		for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public V getByKey(K key) {
		Entry<K, V> entry = entries.get(new Key<K>(key, hasher));
		return entry == null ? null : entry.getValue();
	}

	public IEntry_<K, V> getEntryByKey(K key) {
		return entries.get(new Key<K>(key, hasher));
	}

	public boolean containsKey(K key) {
		return entries.containsKey(new Key<K>(key, hasher));
	}

	public V put(K key, V value) {
		// Putting an equal key again keeps its place in the order, since LinkedHashMap keeps
		// insertion order on re-insert. The new Entry, though, carries the key just passed, and
		// keySet and the iterators return that key.
		Entry<K, V> old = entries.put(new Key<K>(key, hasher), new Entry<K, V>(key, value));
		return old == null ? null : old.getValue();
	}

	/**
	 * Puts the entry's value under its key.
	 */
	public boolean add(IEntry_<? extends K, ? extends V> entry) {
		put(entry.getKey(), entry.getValue());
		return true;
	}

	public IEntry_<K, V> removeAsEntry(K key) {
		return entries.remove(new Key<K>(key, hasher));
	}

	public V removeAsValue(K key) {
		Entry<K, V> removed = entries.remove(new Key<K>(key, hasher));
		return removed == null ? null : removed.getValue();
	}

	public void clear() {
		entries.clear();
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@SuppressWarnings("unchecked")
	public boolean contains(Object object) {
		if (!(object instanceof IEntry_)) {
			return false;
		}
		IEntry_<K, ?> entry = (IEntry_<K, ?>) object;
		// The key is tested first because getByKey gives null both for a missing key and for a
		// null value.
		if (!containsKey(entry.getKey())) {
			return false;
		}
		V value = getByKey(entry.getKey());
		return value == null ? entry.getValue() == null : value.equals(entry.getValue());
	}

	public IIteratorRW_<IEntry_<? extends K, ? extends V>> iterator() {
		final Iterator<Entry<K, V>> iterator = entries.values().iterator();
		return new IIteratorRW_<IEntry_<? extends K, ? extends V>>() {
			public boolean hasNext() {
				return iterator.hasNext();
			}

			public IEntry_<? extends K, ? extends V> next() {
				return iterator.next();
			}

			public void remove() {
				iterator.remove();
			}
		};
	}

	public Object[] toArray() {
		return entries.values().toArray();
	}

	public <A> A[] toArray(A[] array) {
		return entries.values().toArray(array);
	}

	public ISet_<K> keySet() {
		// A new set filled from the entries with the same hasher, so changing it does not change
		// this map.
		HashSet_<K> keys = new HashSet_<K>(entries.size(), hasher);
		for (Entry<K, V> entry : entries.values()) {
			keys.add(entry.getKey());
		}
		return keys;
	}

	public ICollection_<V> values() {
		ArrayList_<V> values = new ArrayList_<V>(entries.size());
		for (Entry<K, V> entry : entries.values()) {
			values.add(entry.getValue());
		}
		return values;
	}

	public Collection<IEntry_<? extends K, ? extends V>> asJavaCollection() {
		// A live view: size and iteration read the map each time, and remove on its iterator takes
		// the entry out of the map.
		return new AbstractCollection<IEntry_<? extends K, ? extends V>>() {
			public Iterator<IEntry_<? extends K, ? extends V>> iterator() {
				final Iterator<Entry<K, V>> iterator = entries.values().iterator();
				return new Iterator<IEntry_<? extends K, ? extends V>>() {
					public boolean hasNext() {
						return iterator.hasNext();
					}

					public IEntry_<? extends K, ? extends V> next() {
						return iterator.next();
					}

					public void remove() {
						iterator.remove();
					}
				};
			}

			public int size() {
				return entries.size();
			}
		};
	}

	public String toString() {
		// Copies the entries into an ArrayList to get the bracketed list form, with each entry
		// shown as key=value.
		return new ArrayList<Entry<K, V>>(entries.values()).toString();
	}

	private static final class Entry<K, V> extends Entry_<K, V> {
		Entry(K key, V value) {
			super(key, value);
		}
	}

	/**
	 * Wraps a key together with the hasher, so the LinkedHashMap hashes and compares keys through
	 * the hasher.
	 */
	private static final class Key<K> {

		private final K key;
		private final IHasher_<? super K> hasher;

		Key(K key, IHasher_<? super K> hasher) {
			this.key = key;
			this.hasher = hasher;
		}

		public int hashCode() {
			// A null key hashes to 0 and equals only another null key, so the hasher is never
			// given null.
			return key == null ? 0 : hasher.getHashCode(key);
		}

		@SuppressWarnings("unchecked")
		public boolean equals(Object object) {
			if (!(object instanceof Key)) {
				return false;
			}
			K other = ((Key<K>) object).key;
			if (key == null || other == null) {
				return key == other;
			}
			return hasher.isEqual(key, other);
		}
	}
}
