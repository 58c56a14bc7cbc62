/*
 * Two nulls count as equal; otherwise the first object's equals decides.
 */
package com.velrevia.lib.java;

/**
 * Null-safe equality.
 */
public final class Equals {

	private Equals() {
	}

	public static boolean equals(Object object1, Object object2) {
		return object1 == null ? object2 == null : object1.equals(object2);
	}
}
