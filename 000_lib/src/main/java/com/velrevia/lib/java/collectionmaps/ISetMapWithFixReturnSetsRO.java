package com.velrevia.lib.java.collectionmaps;

import java.util.Set;

/**
 * Maps keys to sets of values. A returned set never changes: later changes of the map give the
 * key a new set. A key without values gives the empty set.
 */
public interface ISetMapWithFixReturnSetsRO<K, V> {

	Set<V> get(K key);

	Set<K> keySet();

	boolean containsKey(K key);

	int size();

	boolean isEmpty();
}
