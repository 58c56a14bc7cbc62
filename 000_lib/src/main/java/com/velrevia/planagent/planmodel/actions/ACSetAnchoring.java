/*
 * Action that replaces the anchoring at one end of a line shape, storing the previous one so undo
 * restores it, null included.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.implementation.PMAnchoring;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Anchors an end of a line shape anew, or loosens it for a null anchoring.
 */
public class ACSetAnchoring extends Action {

	private final PMFigureLineShape lineShape;
	/**
	 * Selects which end is changed, and the same flag is passed to both getAnchoring and
	 * setAnchoring.
	 */
	private final boolean atEnd;
	private final PMAnchoring anchoring;
	private PMAnchoring oldAnchoring;

	public ACSetAnchoring(ActionContext actionContext, PMFigureLineShape lineShape, boolean atEnd, PMAnchoring anchoring) {
		super(actionContext);
		this.lineShape = lineShape;
		this.atEnd = atEnd;
		this.anchoring = anchoring;
	}

	public void execute() {
		// Read at execute rather than at construction, so undo restores the anchoring that was in
		// place just before this action.
		this.oldAnchoring = this.lineShape.getAnchoring(this.atEnd);
		this.lineShape.setAnchoring(this.atEnd, this.anchoring);
	}

	public void undo() {
		this.lineShape.setAnchoring(this.atEnd, this.oldAnchoring);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.lineShape.getPlanElement();
	}
}
