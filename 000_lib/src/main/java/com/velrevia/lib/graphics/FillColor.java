/*
 * Adds a clamped opacity to a colour, defaulting to opaque, and extends equality and hashing to
 * include it.
 */
package com.velrevia.lib.graphics;

/**
 * An immutable colour to fill areas with, with an opacity from 0 (transparent) to 255 (opaque).
 */
public class FillColor extends Color {

	public static final FillColor BLACK = new FillColor(Color.BLACK);
	public static final FillColor WHITE = new FillColor(Color.WHITE);

	private final int alpha;


	public FillColor(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public FillColor(int r, int g, int b, int alpha) {
		super(r, g, b);
		this.alpha = Math.max(0, Math.min(255, alpha));
	}

	public FillColor(Color color) {
		this(color, 255);
	}

	public FillColor(Color color, int alpha) {
		this(color.r, color.g, color.b, alpha);
	}

	public int getAlpha() {
		return this.alpha;
	}

	public boolean isTransparent() {
		return this.alpha == 0;
	}

	public boolean equalsFillColor(FillColor fillColor) {
		// Gives false for null, because equalsColor rejects it before alpha is read.
		return equalsColor(fillColor) && fillColor.alpha == this.alpha;
	}

	public boolean equals(Object object) {
		return object instanceof FillColor && equalsFillColor((FillColor) object);
	}

	public int hashCode() {
		// Puts alpha in the top byte above the 24 colour bits, so colours differing only in
		// opacity hash differently.
		return super.hashCode() ^ (this.alpha << 24);
	}
}
