/*
 * Holds a key and a value fixed at construction, and toString gives key=value, the form
 * HashMap_.toString prints its entries in.
 */
package com.velrevia.lib.java.maps;

/**
 * An immutable key and value.
 */
public class Entry_<K, V> implements IEntry_<K, V> {

	private final K key;
	private final V value;

	public Entry_(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	public String toString() {
		return key + "=" + value;
	}
}
