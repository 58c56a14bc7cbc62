package com.velrevia.lib.java.collections;

/**
 * Equality and hash code of objects as a hashed collection sees them.
 */
public interface IHasher_<T> {

	/**
	 * Uses the objects' own equals and hashCode.
	 */
	IHasher_<Object> EQUALS_HASHER = new IHasher_<Object>() {
		public boolean isEqual(Object object1, Object object2) {
			return object1 == null ? object2 == null : object1.equals(object2);
		}

		public int getHashCode(Object object) {
			return object == null ? 0 : object.hashCode();
		}
	};

	boolean isEqual(T object1, T object2);

	int getHashCode(T object);
}
