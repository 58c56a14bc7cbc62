package com.velrevia.lib.java.collectionmaps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps each key to a collection of values; a key without values is not kept.
 */
public abstract class CollectionMap<K, V> {

	private final Map<K, Collection<V>> map;

	protected CollectionMap() {
		map = new LinkedHashMap<K, Collection<V>>();
	}

	/**
	 * @param initialCapacity the number of keys expected
	 */
	protected CollectionMap(int initialCapacity) {
		map = new LinkedHashMap<K, Collection<V>>(initialCapacity);
	}

	protected abstract Collection<V> createCollection();

	/**
	 * The values of the key; an empty collection, not kept in the map, when it has none.
	 */
	public Collection<V> get(K key) {
		final Collection<V> values = map.get(key);
		return values != null ? values : createCollection();
	}

	public boolean add(K key, V value) {
		Collection<V> values = map.get(key);
		if (values == null) {
			values = createCollection();
			map.put(key, values);
		}
		return values.add(value);
	}

	public boolean addAll(K key, Collection<? extends V> newValues) {
		boolean changed = false;
		for (V value : newValues) {
			changed |= add(key, value);
		}
		return changed;
	}

	/**
	 * Adds all values of the other map under their keys.
	 */
	public boolean addAll(CollectionMap<? extends K, ? extends V> other) {
		boolean changed = false;
		for (Map.Entry<? extends K, ? extends Collection<? extends V>> entry : other.map.entrySet()) {
			changed |= addAll(entry.getKey(), entry.getValue());
		}
		return changed;
	}

	public boolean remove(K key, V value) {
		Collection<V> values = map.get(key);
		if (values == null) {
			return false;
		}
		boolean removed = values.remove(value);
		if (values.isEmpty()) {
			map.remove(key);
		}
		return removed;
	}

	public Collection<V> remove(K key) {
		return map.remove(key);
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public boolean contains(K key, V value) {
		Collection<V> values = map.get(key);
		return values != null && values.contains(value);
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	public Collection<Collection<V>> values() {
		return map.values();
	}

	public Set<Map.Entry<K, Collection<V>>> entrySet() {
		return map.entrySet();
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * Whether the key has no values.
	 */
	public boolean isEmpty(K key) {
		Collection<V> values = map.get(key);
		return values == null || values.isEmpty();
	}

	public void clear() {
		map.clear();
	}

	public String toString() {
		return map.toString();
	}
}
