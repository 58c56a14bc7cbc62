/*
 * Keeps a supplement's role, its own Points list and a reference back to its figure. The list is
 * refilled on construction and in setPoints, copied out by getPoints and rebuilt by translate, so
 * callers never hold the stored list. Positions are read and written through the PMFigure helpers,
 * so supplement points use the same stored format as figure points.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.persistent.EOGraphicalSupplement;
import com.velrevia.planagent.planmodel.persistent.EOPoint;

/**
 * Something drawn beside a figure in an area of its own.
 */
public abstract class PMGraphicalSupplement implements IPMGraphicalSupplementRW {

	private final String role;
	private Points points;
	/**
	 * Set by PMFigure.addGraphicalSupplement; null before that.
	 */
	private PMFigure figure;

	protected PMGraphicalSupplement(String role, Points points) {
		this.role = role;
		// The elements are added to a new list, so later changes to the caller's list do not reach
		// this supplement.
		this.points = new Points();
		this.points.addAll(points);
	}

	protected PMGraphicalSupplement(EOGraphicalSupplement eo) {
		this.role = eo.getAttribute(EOGraphicalSupplement.ATTR_ROLE);
		this.points = new Points();
		for (EOPoint eoPoint : eo.getPoints()) {
			this.points.add(PMFigure.readPosition(eoPoint));
		}
	}

	public EOGraphicalSupplement createEO() {
		EOGraphicalSupplement eo = new EOGraphicalSupplement();
		eo.addAttribute(EOGraphicalSupplement.ATTR_ROLE, this.role);
		for (Point point : this.points) {
			eo.addChild(PMFigure.writePosition(point));
		}
		return eo;
	}

	public String getRole() {
		return this.role;
	}

	public Points getPoints() {
		// Returns a copy; to move the supplement, call setPoints with new positions instead of
		// changing this list.
		Points copy = new Points();
		copy.addAll(this.points);
		return copy;
	}

	public void setPoints(Points points) {
		this.points = new Points();
		this.points.addAll(points);
	}

	public PMFigure getFigureRO() {
		return this.figure;
	}

	public PMFigure getFigureRW() {
		return this.figure;
	}

	void setFigure(PMFigure figure) {
		this.figure = figure;
	}

	public PMPlanElement getPlanElementRO() {
		// Null while the supplement is not attached to a figure, or while that figure has no plan
		// element.
		return this.figure == null ? null : this.figure.getPlanElement();
	}

	public PMPlanElement getPlanElementRW() {
		return getPlanElementRO();
	}

	/**
	 * Called by PMFigure.translate. It builds a new list of new points: (1, 2) moved by (3, -1)
	 * becomes (4, 1).
	 */
	void translate(GeoVector vector) {
		Points moved = new Points();
		for (Point point : this.points) {
			moved.add(new Point(point.x + vector.x, point.y + vector.y));
		}
		this.points = moved;
	}
}
