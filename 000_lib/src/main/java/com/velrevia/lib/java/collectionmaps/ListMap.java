package com.velrevia.lib.java.collectionmaps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps each key to a list of values.
 */
public class ListMap<K, V> extends CollectionMap<K, V> {

	public ListMap() {
	}

	/**
	 * @param initialCapacity the number of keys expected
	 */
	public ListMap(int initialCapacity) {
		super(initialCapacity);
	}

	protected Collection<V> createCollection() {
		return new ArrayList<V>();
	}

	public List<V> get(K key) {
		return (List<V>) super.get(key);
	}
}
