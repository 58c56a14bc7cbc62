/*
 * Inserts given plan elements into the plan in two passes. The first pass skips elements whose
 * type the plan does not support. It shifts the figures of the others by the translation, adds
 * each one with ACCreatePlanElement and records it. The second pass has PlanReactions create
 * anchorings for every line shape among the recorded elements. Anchoring runs only after every
 * element is added, so all inserted figures are already in the plan when any line is anchored.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ACCreatePlanElement;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.actions.PlanReactions;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds plan elements made elsewhere, e.g. pasted ones, moved by a vector; loose ends of their
 * line shapes are anchored within the anchoring tolerance. Plan elements of types the plan does
 * not take are left out.
 */
public class TAInsertPlanElements extends Transaction {

	private final List<PMPlanElement> planElements;
	private final GeoVector translation;
	private final List<PMPlanElement> insertedPlanElements = new ArrayList<PMPlanElement>();
	/**
	 * Set after the first execute, so a repeated execute adds the elements again without shifting
	 * their figures a second time.
	 */
	private boolean moved = false;

	public TAInsertPlanElements(IPMPlanRO plan, ActionParameters actionParameters, List<PMPlanElement> planElements, GeoVector translation) {
		super(plan, actionParameters);
		this.planElements = planElements;
		this.translation = translation;
	}

	protected void execute(ActionContext actionContext) {
		// Cleared so a repeated execute does not record the same elements twice.
		this.insertedPlanElements.clear();
		for (PMPlanElement planElement : this.planElements) {
			if (getPlan().isPlanElementTypeSupported(planElement.getType())) {
				// A null translation inserts the figures where they are.
				if (!this.moved && this.translation != null) {
					for (PMFigure figure : planElement.getFigures()) {
						figure.translate(this.translation);
					}
				}
				actionContext.execute(new ACCreatePlanElement(actionContext, planElement));
				this.insertedPlanElements.add(planElement);
			}
		}
		this.moved = true;
		for (PMPlanElement planElement : this.insertedPlanElements) {
			for (PMFigure figure : planElement.getFigures()) {
				if (figure instanceof PMFigureLineShape) {
					actionContext.execute(PlanReactions.createAnchorings((PMFigureLineShape) figure, actionContext));
				}
			}
		}
	}

	public List<PMPlanElement> getInsertedPlanElements() {
		return this.insertedPlanElements;
	}
}
