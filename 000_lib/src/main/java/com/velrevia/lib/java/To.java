package com.velrevia.lib.java;

/**
 * Conversions for messages: null-safe strings.
 */
public final class To {

	private To() {
	}

	/**
	 * The object's class name and identity hash followed by its toString(), or "null".
	 */
	public static String string(Object object) {
		if (object == null) {
			return "null";
		}
		return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object)) + "[" + object + "]";
	}

	public static String makeNotNull(String string) {
		return string == null ? "" : string;
	}

	/**
	 * The object itself, unchecked: callers hand on values that may be null (a value range, a
	 * logged value), so null is returned as it is.
	 */
	public static <T> T makeNotNull(T object) {
		return object;
	}
}
