package com.velrevia.planagent.planmodel.reactions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;

/**
 * A point of a figure with the position it had before a change.
 */
public class PositionAndPoint {

	private final Point position;
	private final IPMPointRW point;

	public PositionAndPoint(Point position, IPMPointRW point) {
		this.position = position;
		this.point = point;
	}

	public Point getPosition() {
		return this.position;
	}

	public IPMPointRW getPoint() {
		return this.point;
	}
}
