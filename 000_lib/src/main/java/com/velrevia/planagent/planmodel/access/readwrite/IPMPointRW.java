package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.lib.geometry.Point;

/**
 * A point of a figure with the lines that end and start at it, and the rounding of its corner.
 */
public interface IPMPointRW {

	Point getPosition();

	/**
	 * The line ending at the point; null at the first point of an open figure.
	 */
	IPMLineRW getLine1stRW();

	/**
	 * The line starting at the point; null at the last point of an open figure.
	 */
	IPMLineRW getLine2ndRW();

	double getCornerRadius();

	/**
	 * Whether the corner is rounded as far as its lines allow.
	 */
	boolean getCornerRadiusInfinity();

	IPMFigureRW getFigureRW();
}
