package com.velrevia.lib.codec.data;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * The name of a role in structured data, given by its canonical string. Keys that make up a
 * path are joined by KEY_SPERARTOR.
 */
public interface IKey {

	String KEY_SPERARTOR = ".";

	/**
	 * Keys are equal when their canonical strings are.
	 */
	IHasher_<IKey> IS_EQUAL_IKEY_HASHER = new IHasher_<IKey>() {
		public boolean isEqual(IKey key1, IKey key2) {
			if (key1 == key2) {
				return true;
			}
			if (key1 == null || key2 == null) {
				return false;
			}
			return key1.toCanonicalString().equals(key2.toCanonicalString());
		}

		public int getHashCode(IKey key) {
			return key == null ? 0 : key.toCanonicalString().hashCode();
		}
	};

	String toCanonicalString();
}
