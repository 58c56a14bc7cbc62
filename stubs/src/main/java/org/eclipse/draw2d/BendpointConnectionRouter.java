/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Leads a connection straight from its source to its target anchor.
 */
public class BendpointConnectionRouter implements ConnectionRouter {

	public void route(PolylineConnection connection) {
		List<Point> points = new ArrayList<Point>();
		if (connection.getSourceAnchor() != null) {
			points.add(connection.getSourceAnchor().getReferencePoint());
		}
		if (connection.getTargetAnchor() != null) {
			points.add(connection.getTargetAnchor().getReferencePoint());
		}
		connection.setPoints(points);
	}
}
