/*
 * Package-private base of every EPC node creation transaction. Subclasses pass a type identifier
 * and a finished outline. When run, it first creates the plan element through TACreatePlanElement.
 * It then adds a plane figure in the outline role with the stored line and fill appearances.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ACCreateFigurePlane;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TACreatePlanElement;

import java.util.List;

/**
 * Adds a node of an event-driven process chain with the outline of the given points; its name is
 * added separately.
 */
abstract class TACreateBPREEPCNode extends TACreatePlanElement {

	/**
	 * Vertex list of the plane, already shaped by the subclass; it is stored as given and passed
	 * on unchanged.
	 */
	private final List<? extends Point> outline;
	private final ILineAppearanceRO lineAppearance;
	private final IFillAppearanceRO fillAppearance;

	TACreateBPREEPCNode(IPMPlanRO plan, ActionParameters actionParameters, String planElementTypeID, List<? extends Point> outline, ILineAppearanceRO lineAppearance,
			IFillAppearanceRO fillAppearance) {
		super(plan, actionParameters, planElementTypeID);
		this.outline = outline;
		this.lineAppearance = lineAppearance;
		this.fillAppearance = fillAppearance;
	}

	/**
	 * Creation must come first, because the figure action takes getCreatedPlanElement as the owner
	 * of the plane.
	 */
	protected void execute(ActionContext actionContext) {
		createPlanElement(actionContext);
		// The outline role here is the same one TACreateBPREEPCControlFlow uses, so every EPC
		// element keeps its shape under that role.
		actionContext.execute(new ACCreateFigurePlane(actionContext, PMPlanElementWithOutlineAndNameAndDescriptionSupplement.XML_FIGURE_OUTLINE_ROLE, getCreatedPlanElement(),
				this.outline, null, this.lineAppearance, this.fillAppearance, false));
	}
}
