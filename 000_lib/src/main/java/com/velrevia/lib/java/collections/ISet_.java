package com.velrevia.lib.java.collections;

/**
 * A read-only set.
 */
public interface ISet_<T> extends ICollection_<T> {

	/**
	 * The element of this set that equals the given one, or null.
	 */
	T get(T element);
}
