/*
 * Moves each figure of the given elements by one vector with ACMoveFigure, in two passes over the
 * same list. The first pass moves only line shapes, with the last flag false. The second moves all
 * other figures, with the flag true.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ACMoveFigure;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves plan elements by a vector. Their lines move first, then their areas, so that lines
 * anchored at moved areas but not moved themselves are routed anew.
 */
public class TAMovePlanElements extends Transaction {

	private final List<PMPlanElement> planElements;
	private final GeoVector vector;

	public TAMovePlanElements(IPMPlanRO plan, ActionParameters actionParameters, List<? extends PMPlanElement> planElements, GeoVector vector) {
		super(plan, actionParameters);
		// Copied, so later changes to the caller's list change neither what is moved nor the
		// result of isValid.
		this.planElements = new ArrayList<PMPlanElement>(planElements);
		this.vector = vector;
	}

	public boolean isValid() {
		// An empty list or a zero vector makes the transaction invalid; e.g. (0, 3) is valid and
		// (0, 0) is not.
		return super.isValid() && !this.planElements.isEmpty() && (this.vector.x != 0 || this.vector.y != 0);
	}

	protected void execute(ActionContext actionContext) {
		for (PMPlanElement planElement : this.planElements) {
			// Iterates a copy of the figure list, so the loop does not run over the live list
			// while actions run.
			for (PMFigure figure : new ArrayList<PMFigure>(planElement.getFigures())) {
				if (figure instanceof PMFigureLineShape) {
					actionContext.execute(new ACMoveFigure(actionContext, figure, this.vector, false));
				}
			}
		}
		for (PMPlanElement planElement : this.planElements) {
			for (PMFigure figure : new ArrayList<PMFigure>(planElement.getFigures())) {
				if (!(figure instanceof PMFigureLineShape)) {
					actionContext.execute(new ACMoveFigure(actionContext, figure, this.vector, true));
				}
			}
		}
	}
}
