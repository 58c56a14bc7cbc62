package com.velrevia.planagent.planmodel.reactions;

import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionIterator;

/**
 * Reacts when figures were moved.
 */
public interface IRAMoveFigure {

	/**
	 * @return the actions to take, or null for none
	 */
	ActionIterator createReactionsFiguresMoved(FigureMovements figureMovements, ActionContext context);
}
