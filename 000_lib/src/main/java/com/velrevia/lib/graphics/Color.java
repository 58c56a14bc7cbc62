/*
 * Represents an RGB colour whose components are clamped into 0 to 255 on construction, so every
 * instance, including those derived by gotoWhite and gotoBlack, stays in range.
 */
package com.velrevia.lib.graphics;

/**
 * An immutable RGB colour, each component from 0 to 255.
 */
public class Color {

	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color GRAY = new Color(128, 128, 128);
	public static final Color LIGHTGRAY = new Color(211, 211, 211);
	public static final Color RED = new Color(255, 0, 0);
	public static final Color GREEN = new Color(0, 128, 0);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color LIGHTBLUE = new Color(173, 216, 230);
	public static final Color DARKBLUE = new Color(0, 0, 139);
	public static final Color TOOLTIPYELLOW = new Color(255, 255, 225);

	public final int r;
	public final int g;
	public final int b;


	/**
	 * Black.
	 */
	public Color() {
		this(0, 0, 0);
	}

	public Color(int r, int g, int b) {
		// Out-of-range input is clamped rather than rejected: 300 becomes 255 and -5 becomes 0.
		this.r = clamp(r);
		this.g = clamp(g);
		this.b = clamp(b);
	}

	private static int clamp(int component) {
		return Math.max(0, Math.min(255, component));
	}

	/**
	 * This colour moved towards white by the factor: 0 keeps it, 1 gives white.
	 */
	public Color gotoWhite(double factor) {
		return new Color(towards(this.r, 255, factor), towards(this.g, 255, factor), towards(this.b, 255, factor));
	}

	/**
	 * This colour moved towards black by the factor: 0 keeps it, 1 gives black.
	 */
	public Color gotoBlack(double factor) {
		return new Color(towards(this.r, 0, factor), towards(this.g, 0, factor), towards(this.b, 0, factor));
	}

	private static int towards(int component, int target, double factor) {
		// Moves the component the clamped factor's share of the way to the target and rounds: 100
		// towards 255 at 0.5 gives 100 + 155 * 0.5 = 177.5, rounded to 178.
		return (int) Math.round(component + (target - component) * Math.max(0, Math.min(1, factor)));
	}

	public boolean equalsColor(Color color) {
		return color != null && color.r == this.r && color.g == this.g && color.b == this.b;
	}

	public boolean equals(Object object) {
		// Requires the exact same class, so a FillColor never equals a plain Color through this
		// method; equalsColor compares components only.
		return object != null && object.getClass() == getClass() && equalsColor((Color) object);
	}

	public int hashCode() {
		// Packs the three components into 24 bits, so distinct colours get distinct hashes.
		return (this.r << 16) | (this.g << 8) | this.b;
	}

	public String toString() {
		return "rgb(" + this.r + "," + this.g + "," + this.b + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
