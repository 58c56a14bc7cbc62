/*
 * Two linear scans over int arrays, each stopping at the first element that decides the answer.
 */
package de.welreren.lib.util.collections;

/**
 * Checks on int arrays.
 */
public final class ArrayUtil {

	private ArrayUtil() {
	}

	public static boolean isIntValueOf(int value, int[] values) {
		for (int candidate : values) {
			if (candidate == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean nonNegative(int[] values) {
		for (int value : values) {
			if (value < 0) {
				return false;
			}
		}
		// Also reached for an empty array.
		return true;
	}
}
