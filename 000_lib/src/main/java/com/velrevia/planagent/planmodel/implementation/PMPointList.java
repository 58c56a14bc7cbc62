/*
 * The ordered points of one figure, with a closed flag fixed at construction. Lines are not
 * stored; each call to getLineRW builds a PMLine view by index. The public addPoint unpacks a
 * Corner into a plain position plus radius, while the package-level addPoint used when restoring
 * takes the radius directly.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.geometry.Corner;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointListRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a figure, closed for planes and open for line shapes.
 */
public class PMPointList implements IPMPointListRW {

	private final PMFigure figure;
	private final boolean closed;
	private final List<PMPoint> points = new ArrayList<PMPoint>();

	PMPointList(PMFigure figure, boolean closed) {
		this.figure = figure;
		this.closed = closed;
	}

	PMFigure getFigure() {
		return this.figure;
	}

	public boolean isClosed() {
		return this.closed;
	}

	/**
	 * Replaces the points. A Corner among the positions keeps its radius; forces holds the force
	 * of the line starting at each point, 1 for missing ones.
	 */
	public void setPoints(List<? extends Point> positions, int[] forces) {
		// Clearing drops the old PMPoint objects, so points handed out before no longer belong to
		// this list.
		this.points.clear();
		for (int i = 0; i < positions.size(); i++) {
			Point position = positions.get(i);
			// A null or short forces array gives 1 for each missing entry: with 3 positions and
			// forces {2}, the forces become 2, 1, 1.
			int force = forces != null && i < forces.length ? forces[i] : 1;
			addPoint(position, force);
		}
	}

	public void addPoint(Point position, int force) {
		double cornerRadius = 0;
		boolean cornerRadiusInfinity = false;
		if (position instanceof Corner) {
			Corner corner = (Corner) position;
			cornerRadiusInfinity = corner.isRadiusInfinite();
			// An infinite radius is stored as 0 plus the flag, the same form that
			// PMFigure.createFigure restores.
			cornerRadius = cornerRadiusInfinity ? 0 : corner.getRadius();
			// The stored position becomes a plain Point, so getPoints never returns a Corner.
			position = new Point(corner.x, corner.y);
		}
		this.points.add(new PMPoint(this, position, force, cornerRadius, cornerRadiusInfinity));
	}

	void addPoint(Point position, int force, double cornerRadius, boolean cornerRadiusInfinity) {
		this.points.add(new PMPoint(this, position, force, cornerRadius, cornerRadiusInfinity));
	}

	public Points getPoints() {
		Points positions = new Points();
		for (PMPoint point : this.points) {
			positions.add(point.getPosition());
		}
		return positions;
	}

	public int[] getForces() {
		int[] forces = new int[this.points.size()];
		for (int i = 0; i < forces.length; i++) {
			forces[i] = this.points.get(i).getForce();
		}
		return forces;
	}

	public int getPointCount() {
		return this.points.size();
	}

	public PMPoint getPointRW(int index) {
		return this.points.get(index);
	}

	public int getPointIndex(IPMPointRW point) {
		return this.points.indexOf(point);
	}

	public int getLineCount() {
		int count = this.points.size();
		// Fewer than 2 points have no lines. With 3 points, a closed list has 3 lines and an open
		// list has 2.
		if (count < 2) {
			return 0;
		}
		return this.closed ? count : count - 1;
	}

	public PMLine getLineRW(int index) {
		// Not cached: each call returns a new view, so two calls for the same index give distinct
		// objects.
		return new PMLine(this, index);
	}

	public void translate(GeoVector vector) {
		for (PMPoint point : this.points) {
			// Each position is replaced by a new Point rather than changed in place.
			point.setPosition(new Point(point.getPosition().x + vector.x, point.getPosition().y + vector.y));
		}
	}
}
