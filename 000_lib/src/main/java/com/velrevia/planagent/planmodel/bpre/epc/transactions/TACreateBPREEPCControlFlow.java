/*
 * Transaction that adds a control flow in two steps. First the base class creates a plan element
 * of the control-flow type. Then a line-shape action gives that element an outline figure built
 * from the stored points and the line and marker appearances. Afterwards the created element is
 * read back from the base class.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ACCreateFigureLineShape;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TACreatePlanElement;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCControlFlow;

/**
 * Adds a control flow along the given points; its ends are anchored at the nodes they touch within
 * the anchoring tolerance.
 */
public class TACreateBPREEPCControlFlow extends TACreatePlanElement {

	/**
	 * Polyline of the flow, stored as given and handed to the figure action unchanged.
	 */
	private final Points points;
	private final ILineAppearanceRO lineAppearance;
	/**
	 * Marker appearances for the two line ends; they follow the line appearance in the action
	 * call, start before end.
	 */
	private final ILineMarkerAppearanceRO lineStartMarkerAppearance;
	private final ILineMarkerAppearanceRO lineEndMarkerAppearance;

	public TACreateBPREEPCControlFlow(IPMPlanRO plan, ActionParameters actionParameters, Points points, ILineAppearanceRO lineAppearance,
			ILineMarkerAppearanceRO lineStartMarkerAppearance, ILineMarkerAppearanceRO lineEndMarkerAppearance) {
		super(plan, actionParameters, PMPlanElementBPREEPCControlFlow.XML_TYPE);
		this.points = points;
		this.lineAppearance = lineAppearance;
		this.lineStartMarkerAppearance = lineStartMarkerAppearance;
		this.lineEndMarkerAppearance = lineEndMarkerAppearance;
	}

	/**
	 * Creation must come first, because the figure action takes getCreatedPlanElement as the owner
	 * of the new figure.
	 */
	protected void execute(ActionContext actionContext) {
		createPlanElement(actionContext);
		// The line shape is registered under the same outline role that TACreateBPREEPCNode uses
		// for plane outlines.
		actionContext.execute(new ACCreateFigureLineShape(actionContext, PMPlanElementWithOutlineAndNameAndDescriptionSupplement.XML_FIGURE_OUTLINE_ROLE, getCreatedPlanElement(),
				this.points, null, this.lineAppearance, this.lineStartMarkerAppearance, this.lineEndMarkerAppearance));
	}

	/**
	 * Returns the element from getCreatedPlanElement, typed only as a generic read-only plan
	 * element.
	 */
	public IPMPlanElementRO getCreatedControlFlow() {
		return getCreatedPlanElement();
	}
}
