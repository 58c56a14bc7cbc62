package com.velrevia.lib.graphics.linestyles;

/**
 * How a line is drawn: not at all, solid or dashed. A dash pattern gives the lengths of dashes and
 * gaps in turn, in multiples of the line thickness.
 */
public class LineStyle {

	public static final LineStyle NONE = new LineStyle("none", null); //$NON-NLS-1$
	public static final LineStyle SOLID = new LineStyle("solid", null); //$NON-NLS-1$
	public static final LineStyle DASH = new LineStyle("dash", new double[] { 6, 3 }); //$NON-NLS-1$
	public static final LineStyle DASHSHORT = new LineStyle("dashshort", new double[] { 3, 3 }); //$NON-NLS-1$
	public static final LineStyle DOT = new LineStyle("dot", new double[] { 1, 2 }); //$NON-NLS-1$

	private final String id;
	private final double[] dashPattern;


	private LineStyle(String id, double[] dashPattern) {
		this.id = id;
		this.dashPattern = dashPattern;
	}

	public String getID() {
		return this.id;
	}

	public boolean isVisible() {
		return this != NONE;
	}

	/**
	 * Null for a solid line.
	 */
	public double[] getDashPattern() {
		return this.dashPattern == null ? null : this.dashPattern.clone();
	}

	public String toString() {
		return this.id;
	}
}
