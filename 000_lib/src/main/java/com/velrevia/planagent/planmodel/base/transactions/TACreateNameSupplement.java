/*
 * Builds a text supplement of role nameSupplement that shows a plan element's name, and attaches
 * it to a figure by running ACCreateGraphicalSupplement in the action context. The figure is
 * either passed in or, in the shorter constructor, looked up as the element's outline. isValid
 * refuses to run without a figure. The name is read when execute runs, not when the transaction is
 * built, so a rename in between is shown.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.actions.ACCreateGraphicalSupplement;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Shows the name of a plan element in the given area at one of its figures, by default its outline.
 */
public class TACreateNameSupplement extends Transaction {

	private final PMPlanElement planElement;
	private final PMFigure figure;
	private final ITextAppearanceRO textAppearance;
	private final Points points;

	public TACreateNameSupplement(IPMPlanElementRO planElement, IPMFigureRO figure, ActionParameters actionParameters, ITextAppearanceRO textAppearance, Points points) {
		// A null element passes a null plan to the base constructor instead of being dereferenced
		// here.
		super(planElement == null ? null : planElement.getPlanRO(), actionParameters);
		this.planElement = (PMPlanElement) planElement;
		this.figure = (PMFigure) figure;
		this.textAppearance = textAppearance;
		this.points = points;
	}

	public TACreateNameSupplement(IPMPlanElementRO planElement, ActionParameters actionParameters, ITextAppearanceRO textAppearance, Points points) {
		// A null element, or one not built on the outline-and-name-supplement base, gives a null
		// figure, which isValid then rejects.
		this(planElement, planElement instanceof PMPlanElementWithOutlineAndNameAndDescriptionSupplement
				? ((PMPlanElementWithOutlineAndNameAndDescriptionSupplement) planElement).getOutlineFigure() : null, actionParameters, textAppearance, points);
	}

	public boolean isValid() {
		return super.isValid() && this.figure != null;
	}

	protected void execute(ActionContext actionContext) {
		TextAppearance nameAppearance = new TextAppearance(this.textAppearance);
		// The role constant ties this supplement to getNameSupplement, which looks up the
		// outline's supplements by the same role; setName can then keep its text current.
		PMGraphicalSupplementText nameSupplement = new PMGraphicalSupplementText(PMPlanElementWithOutlineAndNameAndDescriptionSupplement.XML_SUPPLEMENT_NAME_ROLE, this.points,
				this.planElement.getName(), nameAppearance);
		actionContext.execute(new ACCreateGraphicalSupplement(actionContext, this.figure, nameSupplement));
	}
}
