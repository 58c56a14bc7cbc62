package com.velrevia.lib.java.math;

/**
 * Signum of comparisons: -1, 0 or 1.
 */
public final class Sgn {

	private Sgn() {
	}

	public static int sgn(int value) {
		return Integer.signum(value);
	}

	public static int sgn(long value) {
		return Long.signum(value);
	}

	/**
	 * Compares two strings; null comes first.
	 */
	public static int sgn(String string1, String string2) {
		if (string1 == null) {
			return string2 == null ? 0 : -1;
		}
		if (string2 == null) {
			return 1;
		}
		return Integer.signum(string1.compareTo(string2));
	}
}
