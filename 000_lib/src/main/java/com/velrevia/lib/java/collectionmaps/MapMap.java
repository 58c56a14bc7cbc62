package com.velrevia.lib.java.collectionmaps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps pairs of keys to values.
 */
public class MapMap<K1, K2, V> {

	private final Map<K1, Map<K2, V>> map = new LinkedHashMap<K1, Map<K2, V>>();

	public V get(K1 key1, K2 key2) {
		Map<K2, V> inner = map.get(key1);
		return inner == null ? null : inner.get(key2);
	}

	/**
	 * The values under the first key, or null.
	 */
	public Map<K2, V> get(K1 key1) {
		return map.get(key1);
	}

	/**
	 * The values under the first key; empty if there are none.
	 */
	public Collection<V> getAllValues(K1 key1) {
		Map<K2, V> inner = map.get(key1);
		return inner == null ? Collections.<V> emptyList() : new ArrayList<V>(inner.values());
	}

	public V put(K1 key1, K2 key2, V value) {
		Map<K2, V> inner = map.get(key1);
		if (inner == null) {
			inner = new LinkedHashMap<K2, V>();
			map.put(key1, inner);
		}
		return inner.put(key2, value);
	}

	public V remove(K1 key1, K2 key2) {
		Map<K2, V> inner = map.get(key1);
		if (inner == null) {
			return null;
		}
		V removed = inner.remove(key2);
		if (inner.isEmpty()) {
			map.remove(key1);
		}
		return removed;
	}

	/**
	 * Removes all values under the first key.
	 * 
	 * @return the values that were under it, or null
	 */
	public Map<K2, V> removeAll(K1 key1) {
		return map.remove(key1);
	}

	public boolean containsKey(K1 key1, K2 key2) {
		Map<K2, V> inner = map.get(key1);
		return inner != null && inner.containsKey(key2);
	}

	public boolean containsKey(K1 key1) {
		return map.containsKey(key1);
	}

	public Set<K1> keySet() {
		return map.keySet();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void clear() {
		map.clear();
	}
}
