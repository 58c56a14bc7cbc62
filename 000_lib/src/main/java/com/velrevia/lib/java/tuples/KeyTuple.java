/*
 * Pairs two values with equals and hashCode built from both, using the null-tolerant helpers of
 * Tuple, so the pair can serve as a hash key.
 */
package com.velrevia.lib.java.tuples;

/**
 * Two values that together serve as a key in hashed collections.
 */
public class KeyTuple<T1, T2> {

	private final T1 component1;
	private final T2 component2;

	public KeyTuple(T1 component1, T2 component2) {
		this.component1 = component1;
		this.component2 = component2;
	}

	public static <T1, T2> KeyTuple<T1, T2> createKeyTuple(T1 component1, T2 component2) {
		return new KeyTuple<T1, T2>(component1, component2);
	}

	public T1 getComponent1() {
		return component1;
	}

	public T2 getComponent2() {
		return component2;
	}

	public boolean equals(Object object) {
		// Any KeyTuple instance qualifies here, subclasses included.
		if (!(object instanceof KeyTuple)) {
			return false;
		}
		KeyTuple<?, ?> other = (KeyTuple<?, ?>) object;
		return Tuple.equal(component1, other.component1) && Tuple.equal(component2, other.component2);
	}

	public int hashCode() {
		// Component hashes 2 and 5 give 31 * 2 + 5 = 67, and a null component counts as 0.
		return 31 * Tuple.hash(component1) + Tuple.hash(component2);
	}

	public String toString() {
		return "(" + component1 + ", " + component2 + ")";
	}
}
