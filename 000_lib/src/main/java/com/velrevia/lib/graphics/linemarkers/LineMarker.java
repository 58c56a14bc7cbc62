package com.velrevia.lib.graphics.linemarkers;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;

/**
 * A shape drawn at the end of a line, e.g. an arrow head. The shape is given as an outline
 * around the tip of the line, for a marker size (its length along the line) and the direction the
 * line points to at its end.
 */
public abstract class LineMarker {

	/*
	 * The kinds of markers, numbered from 1 in the order of the markers below; plan models tell
	 * the direction of an edge by them.
	 */
	public static final int TYPE_NONE = 1;
	public static final int TYPE_ARROW = 2;
	public static final int TYPE_TRIANGLE = 3;
	public static final int TYPE_RHOMBUS = 4;
	public static final int TYPE_BOBBLE = 5;
	public static final int TYPE_PEAKED_ARC = 6;
	public static final int TYPE_PEAKED_ARC_FILLED = 7;
	public static final int TYPE_ROUNDED_ARC = 8;

	public static final LineMarker NONE = new LineMarker("none", TYPE_NONE, false, false) { //$NON-NLS-1$
		protected double[][] getUnitOutline() {
			return new double[0][];
		}
	};

	/** An open arrow head of two strokes. */
	public static final LineMarker ARROW = new LineMarker("arrow", TYPE_ARROW, false, false) { //$NON-NLS-1$
		protected double[][] getUnitOutline() {
			return new double[][] { { -1, 0.5 }, { 0, 0 }, { -1, -0.5 } };
		}
	};

	public static final LineMarker TRIANGLE = new LineMarker("triangle", TYPE_TRIANGLE, true, true) { //$NON-NLS-1$
		protected double[][] getUnitOutline() {
			return new double[][] { { 0, 0 }, { -1, 0.5 }, { -1, -0.5 } };
		}
	};

	public static final LineMarker RHOMBUS = new LineMarker("rhombus", TYPE_RHOMBUS, true, true) { //$NON-NLS-1$
		protected double[][] getUnitOutline() {
			return new double[][] { { 0, 0 }, { -0.5, 0.35 }, { -1, 0 }, { -0.5, -0.35 } };
		}
	};

	/** A circle touching the end of the line. */
	public static final LineMarker BOBBLE = new LineMarker("bobble", TYPE_BOBBLE, true, true) { //$NON-NLS-1$
		protected double[][] getUnitOutline() {
			return arc(-0.5, 0, 0.5, 0, 360, 24);
		}
	};

	/** An open arrow head whose strokes curve towards the tip. */
	public static final LineMarker PEAKED_ARC = new LineMarkerPeakedArc("peakedarc", TYPE_PEAKED_ARC, false); //$NON-NLS-1$

	public static final LineMarker PEAKED_ARC_FILLED = new LineMarkerPeakedArc("peakedarcfilled", TYPE_PEAKED_ARC_FILLED, true); //$NON-NLS-1$

	/** A half circle open towards the line, e.g. for a required interface. */
	public static final LineMarker ROUNDED_ARC = new LineMarker("roundedarc", TYPE_ROUNDED_ARC, false, false) { //$NON-NLS-1$
		protected double[][] getUnitOutline() {
			return arc(0, 0, 0.5, 90, 270, 12);
		}
	};

	private final String id;
	private final int type;
	private final boolean closed;
	private final boolean filled;


	protected LineMarker(String id, int type, boolean closed, boolean filled) {
		this.id = id;
		this.type = type;
		this.closed = closed;
		this.filled = filled;
	}

	public String getID() {
		return this.id;
	}

	/**
	 * The kind of the marker, one of the TYPE_ constants.
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Whether the outline is drawn as a closed polygon rather than an open polyline.
	 */
	public boolean isClosed() {
		return this.closed;
	}

	/**
	 * Whether the closed outline is filled with the marker's fill colour.
	 */
	public boolean isFilled() {
		return this.filled;
	}

	/**
	 * The length along the line that the marker covers for the given marker size.
	 */
	public double getLength(double size) {
		return size;
	}

	/**
	 * The outline of the marker at the tip of a line whose end points in the given direction (in
	 * degrees, counterclockwise from the x axis as seen on a screen).
	 */
	public Points getOutline(Point tip, double angle, double size) {
		double length = getLength(size);
		double radians = Math.toRadians(angle);
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		Points outline = new Points();
		for (double[] unitPoint : getUnitOutline()) {
			double x = unitPoint[0] * length;
			double y = unitPoint[1] * length;
			// turned counterclockwise on a screen, whose y axis points down
			outline.add(new Point(tip.x + x * cos + y * sin, tip.y - x * sin + y * cos));
		}
		return outline;
	}

	/**
	 * The outline for length 1, the tip at the origin and the line ending along the x axis (so
	 * the marker extends to negative x).
	 */
	protected abstract double[][] getUnitOutline();

	protected static double[][] arc(double centerX, double centerY, double radius, double fromDegrees, double toDegrees, int segments) {
		double[][] points = new double[segments + 1][];
		for (int i = 0; i <= segments; i++) {
			double radians = Math.toRadians(fromDegrees + (toDegrees - fromDegrees) * i / segments);
			points[i] = new double[] { centerX + radius * Math.cos(radians), centerY + radius * Math.sin(radians) };
		}
		return points;
	}

	public String toString() {
		return this.id;
	}
}
