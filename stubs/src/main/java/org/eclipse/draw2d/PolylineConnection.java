/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through the points its router lays between its anchors, with optional arrow heads.
 */
public class PolylineConnection extends Figure {

	private ConnectionAnchor sourceAnchor;
	private ConnectionAnchor targetAnchor;
	/**
	 * The stub never calls the router or reads the anchors, so the points come only from
	 * setPoints, while draw2d routes the connection when it is laid out.
	 */
	private ConnectionRouter connectionRouter;
	private PolygonDecoration sourceDecoration;
	private PolygonDecoration targetDecoration;
	private List<Point> points = new ArrayList<Point>();

	public ConnectionAnchor getSourceAnchor() {
		return this.sourceAnchor;
	}

	public void setSourceAnchor(ConnectionAnchor sourceAnchor) {
		this.sourceAnchor = sourceAnchor;
	}

	public ConnectionAnchor getTargetAnchor() {
		return this.targetAnchor;
	}

	public void setTargetAnchor(ConnectionAnchor targetAnchor) {
		this.targetAnchor = targetAnchor;
	}

	public ConnectionRouter getConnectionRouter() {
		return this.connectionRouter;
	}

	public void setConnectionRouter(ConnectionRouter connectionRouter) {
		this.connectionRouter = connectionRouter;
	}

	public void setSourceDecoration(PolygonDecoration sourceDecoration) {
		this.sourceDecoration = sourceDecoration;
	}

	public void setTargetDecoration(PolygonDecoration targetDecoration) {
		this.targetDecoration = targetDecoration;
	}

	public List<Point> getPoints() {
		return this.points;
	}

	/**
	 * Also makes the bounds hold the points.
	 */
	public void setPoints(List<Point> points) {
		this.points = new ArrayList<Point>(points);
		Rectangle bounds = null;
		for (Point point : this.points) {
			Rectangle pointBounds = new Rectangle(point.x - 4, point.y - 4, 9, 9);
			bounds = bounds == null ? pointBounds : bounds.union(pointBounds);
		}
		setBounds(bounds == null ? new Rectangle() : bounds);
	}

	protected void paintFigure(Graphics graphics) {
		if (this.points.size() < 2) {
			return;
		}
		int[] coordinates = new int[this.points.size() * 2];
		for (int i = 0; i < this.points.size(); i++) {
			coordinates[2 * i] = this.points.get(i).x;
			coordinates[2 * i + 1] = this.points.get(i).y;
		}
		graphics.drawPolyline(coordinates);
		if (getForegroundColor() != null) {
			graphics.setBackgroundColor(getForegroundColor());
		}
		int last = this.points.size() - 1;
		if (this.targetDecoration != null) {
			this.targetDecoration.paintHead(graphics, this.points.get(last).x, this.points.get(last).y, this.points.get(last - 1).x, this.points.get(last - 1).y);
		}
		if (this.sourceDecoration != null) {
			this.sourceDecoration.paintHead(graphics, this.points.get(0).x, this.points.get(0).y, this.points.get(1).x, this.points.get(1).y);
		}
	}

	/**
	 * Lines are hit only near their points' bounds; they take no clicks.
	 */
	public IFigure findFigureAt(int x, int y) {
		// Always null, so a connection takes no mouse events, cursor or tooltip, where draw2d
		// finds a polyline when the point lies near its line.
		return null;
	}
}
