package com.velrevia.lib.java.maps;

import java.util.Collection;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISet_;

/**
 * A read-only map: a collection of entries with distinct keys.
 */
public interface IMap_<K, V> extends ICollection_<IEntry_<? extends K, ? extends V>> {

	V getByKey(K key);

	/**
	 * @return the entry under the key, or null
	 */
	IEntry_<K, V> getEntryByKey(K key);

	boolean containsKey(K key);

	ISet_<K> keySet();

	ICollection_<V> values();

	Collection<IEntry_<? extends K, ? extends V>> asJavaCollection();
}
