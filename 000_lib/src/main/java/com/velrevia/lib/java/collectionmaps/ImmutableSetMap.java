package com.velrevia.lib.java.collectionmaps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An unchangeable map of keys to sets of values, taken from a java.util map whose sets must not
 * change afterwards.
 */
public class ImmutableSetMap<K, V> implements ISetMapWithFixReturnSetsRO<K, V> {

	private final Map<K, Set<V>> map;

	public ImmutableSetMap(Map<K, Set<V>> map) {
		this.map = Collections.unmodifiableMap(new HashMap<K, Set<V>>(map));
	}

	public Set<V> get(K key) {
		Set<V> values = map.get(key);
		return values == null ? Collections.<V> emptySet() : values;
	}

	public Set<K> keySet() {
		return map.keySet();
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
}
