/*
 * Holds three values and compares them one by one with the null-tolerant helpers of Tuple, so two
 * triples with equal components are equal and hash alike.
 */
package com.velrevia.lib.java.tuples;

/**
 * Three values; equal to another three-tuple with equal values.
 */
public class ThreeTuple<T1, T2, T3> {

	private final T1 component1;
	private final T2 component2;
	private final T3 component3;

	public ThreeTuple(T1 component1, T2 component2, T3 component3) {
		this.component1 = component1;
		this.component2 = component2;
		this.component3 = component3;
	}

	public T1 getComponent1() {
		return component1;
	}

	public T2 getComponent2() {
		return component2;
	}

	public T3 getComponent3() {
		return component3;
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// Because the test is instanceof, a subclass instance can equal a plain ThreeTuple.
		if (!(object instanceof ThreeTuple)) {
			return false;
		}
		ThreeTuple<?, ?, ?> other = (ThreeTuple<?, ?, ?>) object;
		return Tuple.equal(component1, other.component1) && Tuple.equal(component2, other.component2)
				&& Tuple.equal(component3, other.component3);
	}

	public int hashCode() {
		// Component hashes 1, 2 and 3 give (31 * 1 + 2) * 31 + 3 = 1026, and int overflow simply
		// wraps around.
		return (31 * Tuple.hash(component1) + Tuple.hash(component2)) * 31 + Tuple.hash(component3);
	}

	public String toString() {
		return "(" + component1 + ", " + component2 + ", " + component3 + ")";
	}
}
