/*
 * Action that swaps a supplement's area points, saving the previous points at execute so undo can
 * put them back.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.implementation.PMGraphicalSupplement;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Gives a graphical supplement a new area.
 */
public class ACSetGraphicalSupplementPoints extends Action {

	private final PMGraphicalSupplement supplement;
	private final Points points;
	private Points oldPoints;

	public ACSetGraphicalSupplementPoints(ActionContext actionContext, IPMGraphicalSupplementRW supplement, Points points) {
		super(actionContext);
		this.supplement = (PMGraphicalSupplement) supplement;
		this.points = points;
	}

	public void execute() {
		// Captured at execute time, so undo restores the state just before this action, not the
		// one at construction.
		this.oldPoints = this.supplement.getPoints();
		this.supplement.setPoints(this.points);
	}

	public void undo() {
		this.supplement.setPoints(this.oldPoints);
	}

	public PMPlanElement getChangedPlanElement() {
		// The change reported is the plan element owning the supplement.
		return this.supplement.getPlanElementRW();
	}
}
