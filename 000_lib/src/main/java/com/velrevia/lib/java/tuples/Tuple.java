/*
 * Holds two values with value-based equals and hashCode, and supplies the null-tolerant equal and
 * hash helpers that KeyTuple and ThreeTuple share.
 */
package com.velrevia.lib.java.tuples;

/**
 * Two values; equal to another tuple with equal values.
 */
public class Tuple<T1, T2> {

	private final T1 t1;
	private final T2 t2;

	public Tuple(T1 t1, T2 t2) {
		this.t1 = t1;
		this.t2 = t2;
	}

	public T1 getT1() {
		return t1;
	}

	public T2 getT2() {
		return t2;
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// Requires exactly the same class, so unlike KeyTuple, a subclass instance never equals a
		// plain Tuple.
		if (object == null || object.getClass() != getClass()) {
			return false;
		}
		Tuple<?, ?> other = (Tuple<?, ?>) object;
		return equal(t1, other.t1) && equal(t2, other.t2);
	}

	public int hashCode() {
		return 31 * hash(t1) + hash(t2);
	}

	public String toString() {
		return "(" + t1 + ", " + t2 + ")";
	}

	static boolean equal(Object object1, Object object2) {
		return object1 == null ? object2 == null : object1.equals(object2);
	}

	static int hash(Object object) {
		return object == null ? 0 : object.hashCode();
	}
}
