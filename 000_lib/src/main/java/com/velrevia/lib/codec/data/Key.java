/*
 * Wraps a non-null canonical string as an IKey. Instances are made only through the factory
 * method, and equality with any IKey goes by the canonical string.
 */
package com.velrevia.lib.codec.data;

import com.velrevia.lib.java.Assert;

/**
 * A key given by its canonical string.
 */
public final class Key implements IKey {

	private final String canonicalString;

	private Key(String canonicalString) {
		this.canonicalString = canonicalString;
	}

	public static IKey getCanonicalKeyInstance(String canonicalString) {
		Assert.checkArgumentBeeingNotNull(canonicalString);
		return new Key(canonicalString);
	}

	public String toCanonicalString() {
		return canonicalString;
	}

	public boolean equals(Object object) {
		return object instanceof IKey && IS_EQUAL_IKEY_HASHER.isEqual(this, (IKey) object);
	}

	/**
	 * The same value IS_EQUAL_IKEY_HASHER gives for this key, so Key hashes consistently with that
	 * hasher.
	 */
	public int hashCode() {
		return canonicalString.hashCode();
	}

	public String toString() {
		return canonicalString;
	}
}
