package com.velrevia.lib.java.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Typed views of untyped java.util collections.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	/**
	 * The elements of the collection that are instances of the type (and nulls), in its order.
	 */
	public static <T> Collection<T> getTypedCollection(Collection<?> collection, Class<T> type) {
		return getTypedList(collection, type);
	}

	/**
	 * The elements of the collection that are instances of the type (and nulls), in its order.
	 */
	public static <T> List<T> getTypedList(Collection<?> collection, Class<T> type) {
		if (collection == null) {
			return null;
		}
		List<T> list = new ArrayList<T>(collection.size());
		for (Object element : collection) {
			if (element == null || type.isInstance(element)) {
				list.add(type.cast(element));
			}
		}
		return list;
	}
}
