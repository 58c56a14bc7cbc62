/*
 * One point of a point list, with its position, the force of the line starting at it and a corner
 * radius with an infinity flag. The line lookups ask the owning list for this point's index on
 * each call, so they follow changes to the list.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;

/**
 * A point of a figure. It keeps the force of the line starting at it.
 */
public class PMPoint implements IPMPointRW {

	private final PMPointList pointList;
	private Point position;
	private int force;
	private double cornerRadius;
	private boolean cornerRadiusInfinity;

	PMPoint(PMPointList pointList, Point position, int force, double cornerRadius, boolean cornerRadiusInfinity) {
		this.pointList = pointList;
		this.position = position;
		this.force = force;
		this.cornerRadius = cornerRadius;
		this.cornerRadiusInfinity = cornerRadiusInfinity;
	}

	public Point getPosition() {
		return this.position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public int getForce() {
		return this.force;
	}

	public double getCornerRadius() {
		return this.cornerRadius;
	}

	public boolean getCornerRadiusInfinity() {
		return this.cornerRadiusInfinity;
	}

	public PMLine getLine1stRW() {
		int index = this.pointList.getPointIndex(this);
		if (index == 0) {
			return this.pointList.isClosed() ? this.pointList.getLineRW(this.pointList.getPointCount() - 1) : null;
		}
		return this.pointList.getLineRW(index - 1);
	}

	public PMLine getLine2ndRW() {
		int index = this.pointList.getPointIndex(this);
		// In an open list the last point's index equals the line count, for example 2 with 3
		// points, so it has no outgoing line.
		if (index >= this.pointList.getLineCount()) {
			return null;
		}
		return this.pointList.getLineRW(index);
	}

	public PMFigure getFigureRW() {
		return this.pointList.getFigure();
	}
}
