package com.velrevia.lib.java.maps;

/**
 * A key and its value.
 */
public interface IEntry_<K, V> {

	K getKey();

	V getValue();
}
