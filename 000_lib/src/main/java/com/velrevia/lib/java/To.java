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
	 * The object itself, for an object that may not be null: null fails here at once.
	 */
	public static <T> T makeNotNull(T object) {
		if (object == null) {
			throw new NullPointerException("null where an object is required");
		}
		return object;
	}
}
