package com.velrevia.planagent.planeditor.base.edit;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;

/**
 * Helps placing comments.
 */
public class CommentTools {

	public static final double COMMENT_WIDTH = 30;
	public static final double COMMENT_HEIGHT = 10;
	private static final double GAP = 2;

	private CommentTools() {
	}

	/**
	 * An area for the comment of a line: beside the middle of its longest segment, to the right
	 * of a steep segment and above a flat one.
	 */
	public static Points calculateCommentAreaSuggestion(IPMPlanElementWithCommentSupplementRO planElement, IPMFigureLineShapeRO line) {
		Points points = line.getPointListRO().getPoints();
		if (points.isEmpty()) {
			return new Rectangle(Point.ORIGIN, new Point(COMMENT_WIDTH, COMMENT_HEIGHT)).toPoints();
		}
		Point a = points.get(0);
		Point b = points.get(0);
		double longest = -1;
		for (int i = 0; i + 1 < points.size(); i++) {
			double length = points.get(i).getDistance(points.get(i + 1));
			if (length > longest) {
				longest = length;
				a = points.get(i);
				b = points.get(i + 1);
			}
		}
		Point middle = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
		Point upperLeft;
		if (Math.abs(b.y - a.y) > Math.abs(b.x - a.x)) {
			upperLeft = new Point(middle.x + GAP, middle.y - COMMENT_HEIGHT / 2);
		} else {
			upperLeft = new Point(middle.x - COMMENT_WIDTH / 2, middle.y - GAP - COMMENT_HEIGHT);
		}
		return new Rectangle(upperLeft, new Point(upperLeft.x + COMMENT_WIDTH, upperLeft.y + COMMENT_HEIGHT)).toPoints();
	}

	/**
	 * An area for the comment of an area: to the right of its bounds, aligned at the top.
	 */
	public static Points calculateCommentAreaSuggestion(Rectangle bounds) {
		Point upperLeft = new Point(bounds.lowerRight.x + GAP, bounds.y());
		return new Rectangle(upperLeft, new Point(upperLeft.x + COMMENT_WIDTH, upperLeft.y + COMMENT_HEIGHT)).toPoints();
	}
}
