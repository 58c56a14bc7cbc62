package com.velrevia.lib.geometry;

/**
 * Comparisons of coordinates with the tolerance used throughout the geometry classes.
 */
public class Geo {

	public static final double EPSILON = 1e-10;


	private Geo() {
	}

	public static boolean isZero(double value) {
		return Math.abs(value) < EPSILON;
	}

	public static boolean isGreaterThanZero(double value) {
		return value >= EPSILON;
	}

	public static boolean equals(double value1, double value2) {
		return isZero(value1 - value2);
	}
}
