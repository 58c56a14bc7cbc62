package com.velrevia.lib.java.collections;

/**
 * An order of objects that also serves as their hasher: objects are equal where sgn is 0.
 */
public interface IComparator_<T> extends IHasher_<T> {

	/**
	 * Negative, zero or positive as object1 is less than, equal to or greater than object2.
	 */
	int sgn(T object1, T object2);

	default boolean isEqual(T object1, T object2) {
		return sgn(object1, object2) == 0;
	}
}
