package com.velrevia.lib.java.collectionmaps;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Maps each key to a set of values.
 */
public class SetMap<K, V> extends CollectionMap<K, V> {

	protected Collection<V> createCollection() {
		return new LinkedHashSet<V>();
	}

	public Set<V> get(K key) {
		return (Set<V>) super.get(key);
	}
}
