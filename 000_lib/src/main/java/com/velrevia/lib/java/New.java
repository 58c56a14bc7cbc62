/*
 * Creates java.util hash sets and maps sized so that the expected number of elements fits without
 * rehashing.
 */
package com.velrevia.lib.java;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Factory methods for java.util collections.
 */
public final class New {

	private New() {
	}

	public static <T> HashSet<T> hashSet(int expectedSize) {
		return new HashSet<T>(capacity(expectedSize));
	}

	public static <T> HashSet<T> hashSet(T element) {
		HashSet<T> set = new HashSet<T>();
		set.add(element);
		return set;
	}

	public static <T> HashSet<T> hashSet(T[] elements) {
		HashSet<T> set = new HashSet<T>(capacity(elements.length));
		for (T element : elements) {
			set.add(element);
		}
		return set;
	}

	public static <K, V> HashMap<K, V> hashMap(int expectedSize) {
		return new HashMap<K, V>(capacity(expectedSize));
	}

	/**
	 * Divides by the default load factor 0.75, adds one and uses 16 as the floor. For example, 30
	 * expected gives 41, while 10 gives 14 and so 16.
	 */
	private static int capacity(int expectedSize) {
		return Math.max(16, (int) (expectedSize / 0.75f) + 1);
	}
}
