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
	 * Removes the elements the given collection contains.
	 * 
	 * @return whether this set has changed
	 */
	boolean removeAll(ICollection_<?> elements);

	/**
	 * Removes the elements the given collection does not contain.
	 * 
	 * @return whether this set has changed
	 */
	boolean retainAll(ICollection_<?> elements);

	/**
	 * An unmodifiable java.util view of this set.
	 */
	Set<T> asJavaSet();
}
