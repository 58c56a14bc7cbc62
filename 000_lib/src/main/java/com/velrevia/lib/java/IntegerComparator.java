/*
 * One shared stateless instance compares Integer values through Integer.compareTo, giving
 * ascending numeric order without the overflow that subtracting the values could cause.
 */
package com.velrevia.lib.java;

import java.util.Comparator;

/**
 * Orders integers by value.
 */
public final class IntegerComparator implements Comparator<Integer> {

	private static final IntegerComparator INSTANCE = new IntegerComparator();

	private IntegerComparator() {
	}

	public static IntegerComparator getInstance() {
		return INSTANCE;
	}

	public int compare(Integer i1, Integer i2) {
		return i1.compareTo(i2);
	}
}
