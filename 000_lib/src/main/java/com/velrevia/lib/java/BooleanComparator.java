/*
 * One shared stateless instance compares Boolean values through Boolean.compareTo; the private
 * constructor makes getInstance the only way to obtain it.
 */
package com.velrevia.lib.java;

import java.util.Comparator;

/**
 * Orders false before true.
 */
public final class BooleanComparator implements Comparator<Boolean> {

	private static final BooleanComparator INSTANCE = new BooleanComparator();

	private BooleanComparator() {
	}

	public static BooleanComparator getInstance() {
		return INSTANCE;
	}

	public int compare(Boolean b1, Boolean b2) {
		return b1.compareTo(b2);
	}
}
