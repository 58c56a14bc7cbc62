package com.velrevia.lib.java.tuples;

/**
 * Two values that together serve as a key in hashed collections.
 */
public class KeyTuple<T1, T2> extends Tuple<T1, T2> {

	public KeyTuple(T1 t1, T2 t2) {
		super(t1, t2);
	}
}
