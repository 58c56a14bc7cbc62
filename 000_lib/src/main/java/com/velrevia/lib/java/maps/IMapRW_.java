package com.velrevia.lib.java.maps;

/**
 * A map that can be changed.
 */
public interface IMapRW_<K, V> extends IMap_<K, V> {

	/**
	 * Returns the value the key had before, or null.
	 */
	V put(K key, V value);

	V removeByKey(K key);

	void clear();
}
