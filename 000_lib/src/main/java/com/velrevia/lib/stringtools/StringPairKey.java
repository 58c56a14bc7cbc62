/*
 * Combines two nullable strings into a value key; equals compares both with null-safe equality,
 * and hashCode combines both hashes with weights, so equal pairs hash equally and swapped pairs
 * usually do not.
 */
package com.velrevia.lib.stringtools;

/**
 * Two strings that together serve as a key in hashed collections.
 */
public final class StringPairKey {

	private final String string1;
	private final String string2;

	public StringPairKey(String string1, String string2) {
		this.string1 = string1;
		this.string2 = string2;
	}

	public String getString1() {
		return string1;
	}

	public String getString2() {
		return string2;
	}

	public boolean equals(Object object) {
		if (!(object instanceof StringPairKey)) {
			return false;
		}
		StringPairKey other = (StringPairKey) object;
		return StringUtil.equals(string1, other.string1) && StringUtil.equals(string2, other.string2);
	}

	public int hashCode() {
		// For ("a", null) this gives 31 * 97 = 3007, and for (null, "a") it gives 97.
		return 31 * (string1 == null ? 0 : string1.hashCode()) + (string2 == null ? 0 : string2.hashCode());
	}

	public String toString() {
		return "(" + string1 + ", " + string2 + ")";
	}
}
