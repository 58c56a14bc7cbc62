package com.velrevia.lib.java.arrays;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * A new array with the elements of the first array followed by those of the second; its
	 * component type is that of the first.
	 */
	public static <T> T[] concatenateArrays(T[] array1, T[] array2) {
		T[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	/**
	 * A new array of the component type with the elements of the first array followed by those
	 * of the second.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] concatenateArrays(T[] array1, T[] array2, Class<T> componentType) {
		T[] result = (T[]) java.lang.reflect.Array.newInstance(componentType, array1.length + array2.length);
		System.arraycopy(array1, 0, result, 0, array1.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}
}
