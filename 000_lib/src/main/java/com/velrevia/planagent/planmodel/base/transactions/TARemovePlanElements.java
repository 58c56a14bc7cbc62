/*
 * Removal runs in two phases. First, every plan element that stays in the plan is scanned. For
 * each end of each of its line shapes whose anchoring points at a figure of an element being
 * removed, ACSetAnchoring sets that end's anchoring to null. Then each listed element is removed
 * with ACRemovePlanElement, but only if it is still in the plan at that moment.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ACRemovePlanElement;
import com.velrevia.planagent.planmodel.actions.ACSetAnchoring;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.PMAnchoring;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes plan elements; lines of other plan elements anchored at them get loose ends.
 */
public class TARemovePlanElements extends Transaction {

	private final List<PMPlanElement> planElements;

	public TARemovePlanElements(IPMPlanRO plan, ActionParameters actionParameters, List<? extends PMPlanElement> planElements) {
		super(plan, actionParameters);
		this.planElements = new ArrayList<PMPlanElement>(planElements);
	}

	public boolean isValid() {
		return super.isValid() && !this.planElements.isEmpty();
	}

	protected void execute(ActionContext actionContext) {
		// Iterates a copy of the plan's element list.
		for (PMPlanElement other : new ArrayList<PMPlanElement>(getPlan().getPlanElements())) {
			// Lines of elements that are themselves being removed are not detached.
			if (this.planElements.contains(other)) {
				continue;
			}
			for (PMFigure figure : other.getFigures()) {
				if (figure instanceof PMFigureLineShape) {
					// Checks both ends of each line, atEnd false and then true; each end is
					// detached on its own.
					for (boolean atEnd : new boolean[] { false, true }) {
						PMAnchoring anchoring = ((PMFigureLineShape) figure).getAnchoring(atEnd);
						if (anchoring != null && anchoring.getDestinationFigure() != null && this.planElements.contains(anchoring.getDestinationFigure().getPlanElement())) {
							actionContext.execute(new ACSetAnchoring(actionContext, (PMFigureLineShape) figure, atEnd, null));
						}
					}
				}
			}
		}
		for (PMPlanElement planElement : this.planElements) {
			if (getPlan().getPlanElements().contains(planElement)) {
				actionContext.execute(new ACRemovePlanElement(actionContext, planElement));
			}
		}
	}
}
