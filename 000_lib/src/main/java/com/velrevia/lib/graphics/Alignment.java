package com.velrevia.lib.graphics;

/**
 * An immutable horizontal and vertical alignment, each one of the flag values below.
 */
public class Alignment {

	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 4;
	public static final int TOP = 8;
	public static final int MIDDLE = 16;
	public static final int BOTTOM = 32;

	private final int horizontal;
	private final int vertical;


	/**
	 * Centered both ways.
	 */
	public Alignment() {
		this(CENTER, MIDDLE);
	}

	public Alignment(int horizontal, int vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	public int getHorizontalAlignment() {
		return this.horizontal;
	}

	public int getVerticalAlignment() {
		return this.vertical;
	}

	/**
	 * Where along a free space of the given size something is placed: 0 for left or top, half of
	 * it for center or middle, all of it for right or bottom.
	 */
	public double getHorizontalOffset(double freeSpace) {
		return this.horizontal == LEFT ? 0 : this.horizontal == RIGHT ? freeSpace : freeSpace / 2;
	}

	public double getVerticalOffset(double freeSpace) {
		return this.vertical == TOP ? 0 : this.vertical == BOTTOM ? freeSpace : freeSpace / 2;
	}

	public boolean equals(Object object) {
		return object instanceof Alignment && ((Alignment) object).horizontal == this.horizontal && ((Alignment) object).vertical == this.vertical;
	}

	public int hashCode() {
		return this.horizontal * 64 + this.vertical;
	}
}
