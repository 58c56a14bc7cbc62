package com.velrevia.planagent.planmodel.access.readonly;

import com.velrevia.lib.geometry.Points;

/**
 * Something drawn in an area of its own beside a figure, such as a text; the area is given by
 * its points.
 */
public interface IPMGraphicalSupplementRO {

	String getRole();

	IPMFigureRO getFigureRO();

	IPMPlanElementRO getPlanElementRO();

	Points getPoints();
}
