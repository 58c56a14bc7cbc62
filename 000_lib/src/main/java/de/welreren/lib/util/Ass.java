package de.welreren.lib.util;

/**
 * An assertion that holds whether or not the JVM checks asserts.
 */
public final class Ass {

	private Ass() {
	}

	/**
	 * Returns true, so that it can stand in an assert statement.
	 */
	public static boolean ert(boolean condition) {
		if (!condition) {
			throw new AssertionError();
		}
		return true;
	}
}
