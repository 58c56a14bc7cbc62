package com.velrevia.lib.graphics.linemarkers;

/**
 * An arrow head whose two strokes curve towards the tip. Its length can be fixed with arcLength;
 * otherwise it follows the marker size.
 */
public class LineMarkerPeakedArc extends LineMarker {

	private static final int SEGMENTS = 8;

	private double arcLength = -1;


	public LineMarkerPeakedArc() {
		this("peakedarc", TYPE_PEAKED_ARC, false); //$NON-NLS-1$
	}

	LineMarkerPeakedArc(String id, int type, boolean filled) {
		super(id, type, filled, filled);
	}

	/**
	 * Fixes the length of the marker along the line, whatever the marker size.
	 */
	public LineMarkerPeakedArc arcLength(double length) {
		this.arcLength = length;
		return this;
	}

	public double getLength(double size) {
		return this.arcLength > 0 ? this.arcLength : size;
	}

	protected double[][] getUnitOutline() {
		// upper stroke from its outer end to the tip, then the lower stroke back out
		double[][] points = new double[2 * SEGMENTS + 1][];
		for (int i = 0; i <= SEGMENTS; i++) {
			double t = (double) i / SEGMENTS;
			double x = -1 + t;
			double y = 0.45 * (1 - t) * (1 - t);
			points[i] = new double[] { x, y };
			points[2 * SEGMENTS - i] = new double[] { x, -y };
		}
		return points;
	}
}
