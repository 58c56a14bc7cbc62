package com.velrevia.planagent.planmodel.access.readonly;

import com.velrevia.lib.geometry.Points;

/**
 * The points of a figure.
 */
public interface IPMPointListRO {

	/**
	 * A new list of the positions.
	 */
	Points getPoints();

	int getPointCount();
}
