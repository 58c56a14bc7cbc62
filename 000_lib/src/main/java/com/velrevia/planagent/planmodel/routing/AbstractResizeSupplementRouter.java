package com.velrevia.planagent.planmodel.routing;

import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.actions.ACSetGraphicalSupplementPoints;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;

/**
 * Places a graphical supplement anew when its figure changed its bounds.
 */
public abstract class AbstractResizeSupplementRouter {

	/**
	 * @return the action placing the supplement, or null if it stays
	 */
	public Action createResizeAction(IPMGraphicalSupplementRW supplement, Rectangle oldFigureBounds, Rectangle newFigureBounds, ActionContext actionContext) {
		Points newArea = calculateArea(supplement.getPoints(), oldFigureBounds, newFigureBounds);
		return newArea == null ? null : new ACSetGraphicalSupplementPoints(actionContext, supplement, newArea);
	}

	protected abstract Points calculateArea(Points oldArea, Rectangle oldFigureBounds, Rectangle newFigureBounds);
}
