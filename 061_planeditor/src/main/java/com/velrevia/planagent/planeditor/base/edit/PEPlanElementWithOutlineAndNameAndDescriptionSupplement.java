package com.velrevia.planagent.planeditor.base.edit;

import com.velrevia.planagent.planeditor.edit.PEFigure;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;

/**
 * The edit part of a plan element with an outline and a name shown in it.
 */
public abstract class PEPlanElementWithOutlineAndNameAndDescriptionSupplement extends PEPlanElement {

	/**
	 * The outline; null while the plan element has none.
	 */
	public PEFigure getOutlineFigure() {
		return getFigure(((PMPlanElementWithOutlineAndNameAndDescriptionSupplement) getModel()).getOutlineFigure());
	}

	/**
	 * The plan element as one with an area as outline.
	 */
	public IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO getPMPlanElementFMCWithOutline() {
		return (IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO) getModel();
	}
}
