package com.velrevia.planagent.planeditor.edit;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;

/**
 * A figure of a plan element as the plan editor handles it: where it is and whether a point hits
 * it. Lengths in millimetres.
 */
public class PEFigure {

	private final PEPlanElement planElement;
	private final IPMFigureRO figure;

	public PEFigure(PEPlanElement planElement, IPMFigureRO figure) {
		this.planElement = planElement;
		this.figure = figure;
	}

	public PEPlanElement getPEPlanElement() {
		return this.planElement;
	}

	public IPMFigureRO getFigureRO() {
		return this.figure;
	}

	public boolean isLineShape() {
		return this.figure instanceof IPMFigureLineShapeRO;
	}

	public Points getPoints() {
		return this.figure.getPointListRO().getPoints();
	}

	/**
	 * The bounds of the figure with its supplements.
	 */
	public Rectangle getBounds() {
		Rectangle bounds = getPoints().isEmpty() ? null : getPoints().getBounds();
		for (IPMGraphicalSupplementRO supplement : this.figure.getGraphicalSupplementsRO()) {
			if (!supplement.getPoints().isEmpty()) {
				Rectangle supplementBounds = supplement.getPoints().getBounds();
				bounds = bounds == null ? supplementBounds : bounds.union(supplementBounds);
			}
		}
		return bounds;
	}

	/**
	 * Whether the point lies within the tolerance of the line of a line shape, or within or on the
	 * outline of a plane.
	 */
	public boolean hits(Point point, double tolerance) {
		Points points = getPoints();
		if (points.isEmpty()) {
			return false;
		}
		if (!isLineShape() && points.size() > 2 && contains(points, point)) {
			return true;
		}
		int segments = isLineShape() ? points.size() - 1 : points.size();
		for (int i = 0; i < segments; i++) {
			if (distance(point, points.get(i), points.get((i + 1) % points.size())) <= tolerance) {
				return true;
			}
		}
		return points.size() == 1 && points.get(0).getDistance(point) <= tolerance;
	}

	/**
	 * The supplement whose area holds the point; null for none.
	 */
	public IPMGraphicalSupplementRO getSupplementAt(Point point) {
		for (IPMGraphicalSupplementRO supplement : this.figure.getGraphicalSupplementsRO()) {
			Points area = supplement.getPoints();
			if (area.size() > 2 && contains(area, point) || area.size() == 2 && area.getBounds().contains(point)) {
				return supplement;
			}
		}
		return null;
	}

	public static boolean contains(Points polygon, Point point) {
		boolean inside = false;
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			Point a = polygon.get(i);
			Point b = polygon.get(j);
			if ((a.y > point.y) != (b.y > point.y) && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	public static double distance(Point point, Point a, Point b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double lengthSquared = dx * dx + dy * dy;
		if (lengthSquared == 0) {
			return point.getDistance(a);
		}
		double t = Math.max(0, Math.min(1, ((point.x - a.x) * dx + (point.y - a.y) * dy) / lengthSquared));
		return point.getDistance(new Point(a.x + t * dx, a.y + t * dy));
	}
}
