/*
 * Adds a text supplement with a given role, text, area and appearance to a figure by running
 * ACCreateGraphicalSupplement in the action context. It keeps the new supplement so callers can
 * read it afterwards.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.actions.ACCreateGraphicalSupplement;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Places a text with a role in the given area at a figure.
 */
public class TACreateTextSupplement extends Transaction {

	private final PMFigure figure;
	private final String role;
	private final ITextAppearanceRO textAppearance;
	private final Points points;
	private final String text;
	/**
	 * Replaced by a new object on each execute; null until execute first runs.
	 */
	private PMGraphicalSupplementText createdSupplement;

	public TACreateTextSupplement(IPMFigureRO figure, String role, ActionParameters actionParameters, ITextAppearanceRO textAppearance, Points points, String text) {
		// The plan is reached through the figure's plan element. A null figure, or a figure
		// without an element, gives a null plan instead of throwing here.
		super(figure == null || figure.getPlanElementRO() == null ? null : figure.getPlanElementRO().getPlanRO(), actionParameters);
		this.figure = (PMFigure) figure;
		this.role = role;
		this.textAppearance = textAppearance;
		this.points = points;
		this.text = text;
	}

	protected void execute(ActionContext actionContext) {
		this.createdSupplement = new PMGraphicalSupplementText(this.role, this.points, this.text, this.textAppearance);
		actionContext.execute(new ACCreateGraphicalSupplement(actionContext, this.figure, this.createdSupplement));
	}

	public PMGraphicalSupplementText getCreatedTextSupplement() {
		return this.createdSupplement;
	}
}
