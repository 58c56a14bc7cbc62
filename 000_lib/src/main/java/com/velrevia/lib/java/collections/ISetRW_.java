package com.velrevia.lib.java.collections;

import java.util.Set;

/**
 * A set that can be changed.
 */
public interface ISetRW_<T> extends ISet_<T>, ICollectionRW_<T> {

	/**
	 * Removes the element of this set that equals the given one; returns it, or null.
	 */
	T remove(T element);

	/**
	 * An unmodifiable java.util view of this set.
	 */
	Set<T> asJavaSet();
}
