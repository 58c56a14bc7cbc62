/*
 * Holds a mutable width and height pair; scale returns a new scaled copy, and equality and hashing
 * compare both values exactly.
 */
package com.velrevia.lib.geometry;

/**
 * A width and height.
 */
public class Dimension {

	public double width;
	public double height;


	public Dimension(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public Dimension scale(double factor) {
		return new Dimension(this.width * factor, this.height * factor);
	}

	public boolean equals(Object object) {
		if (!(object instanceof Dimension)) {
			return false;
		}
		Dimension dimension = (Dimension) object;
		// Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, matching the
		// Double.hashCode used in hashCode.
		return Double.compare(this.width, dimension.width) == 0 && Double.compare(this.height, dimension.height) == 0;
	}

	public int hashCode() {
		return Double.hashCode(this.width) * 31 + Double.hashCode(this.height);
	}

	public String toString() {
		return this.width + " x " + this.height; //$NON-NLS-1$
	}
}
