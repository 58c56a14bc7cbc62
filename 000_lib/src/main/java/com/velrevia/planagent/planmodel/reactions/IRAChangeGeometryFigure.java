package com.velrevia.planagent.planmodel.reactions;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionIterator;

import java.util.List;

/**
 * Reacts when points of a figure were moved.
 */
public interface IRAChangeGeometryFigure {

	/**
	 * @param oldGeometry the changed points with their positions before the change
	 * @return the actions to take, or null for none
	 */
	ActionIterator createReactionsFigureGeometryChanged(IPMFigureRW figure, List<PositionAndPoint> oldGeometry, ActionContext actionContext);
}
