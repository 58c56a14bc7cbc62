/*
 * Maps keys to copy-on-write sets. Every successful add, and every remove that leaves values
 * behind, builds a fresh HashSet, wraps it as unmodifiable and replaces the key's entry, so sets
 * handed out earlier keep their contents.
 */
package com.velrevia.lib.java.collectionmaps;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps keys to sets of values; each change replaces the key's set by a new unmodifiable one, so
 * a set once returned does not change.
 */
public class SetMapWithFixReturnSets<K, V> implements ISetMapWithFixReturnSetsRO<K, V> {

	private final Map<K, Set<V>> map = new HashMap<K, Set<V>>();

	public Set<V> get(K key) {
		Set<V> values = map.get(key);
		return values == null ? Collections.<V> emptySet() : values;
	}

	public boolean add(K key, V value) {
		Set<V> values = map.get(key);
		// A value that is already present returns false without replacing the set, so the stored
		// set stays the same object.
		if (values != null && values.contains(value)) {
			return false;
		}
		Set<V> newValues = values == null ? new HashSet<V>() : new HashSet<V>(values);
		newValues.add(value);
		map.put(key, Collections.unmodifiableSet(newValues));
		return true;
	}

	public boolean remove(K key, V value) {
		Set<V> values = map.get(key);
		if (values == null || !values.contains(value)) {
			return false;
		}
		// Removing the last value drops the key, so containsKey becomes false and get gives the
		// shared empty set.
		if (values.size() == 1) {
			map.remove(key);
		} else {
			Set<V> newValues = new HashSet<V>(values);
			newValues.remove(value);
			map.put(key, Collections.unmodifiableSet(newValues));
		}
		return true;
	}

	public Set<K> keySet() {
		return Collections.unmodifiableSet(map.keySet());
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void clear() {
		map.clear();
	}
}
