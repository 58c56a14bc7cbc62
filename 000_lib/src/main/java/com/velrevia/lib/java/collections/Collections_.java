package com.velrevia.lib.java.collections;

/**
 * Factory methods for the collections of this library.
 */
public final class Collections_ {

	private Collections_() {
	}

	public static <T> IList_<T> singletonList(T element) {
		ArrayList_<T> list = new ArrayList_<T>(1);
		list.add(element);
		return list;
	}
}
