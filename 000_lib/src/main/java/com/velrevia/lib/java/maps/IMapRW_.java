package com.velrevia.lib.java.maps;

import com.velrevia.lib.java.collections.IIteratorRW_;

/**
 * A map that can be changed.
 */
public interface IMapRW_<K, V> extends IMap_<K, V> {

	/**
	 * Returns the value the key had before, or null.
	 */
	V put(K key, V value);

	/**
	 * Puts the entry's value under its key.
	 */
	boolean add(IEntry_<? extends K, ? extends V> entry);

	/**
	 * Removes the key; returns its entry, or null.
	 */
	IEntry_<K, V> removeAsEntry(K key);

	/**
	 * @return the value that was under the key, or null
	 */
	V removeAsValue(K key);

	void clear();

	IIteratorRW_<IEntry_<? extends K, ? extends V>> iterator();
}
