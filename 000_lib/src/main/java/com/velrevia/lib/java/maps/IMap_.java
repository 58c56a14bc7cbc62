package com.velrevia.lib.java.maps;

import java.util.Collection;

import com.velrevia.lib.java.collections.ICollection_;

/**
 * A read-only map: a collection of entries with distinct keys.
 */
public interface IMap_<K, V> extends ICollection_<IEntry_<K, V>> {

	V getByKey(K key);

	boolean containsKey(K key);

	ICollection_<K> keys();

	ICollection_<V> values();

	Collection<IEntry_<K, V>> asJavaCollection();
}
