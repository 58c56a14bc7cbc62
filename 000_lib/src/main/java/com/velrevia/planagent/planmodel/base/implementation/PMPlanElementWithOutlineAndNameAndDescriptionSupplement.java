package com.velrevia.planagent.planmodel.base.implementation;

import com.velrevia.lib.graphics.Alignment;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMGraphicalSupplementTextRO;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

import java.util.List;

/**
 * A plan element drawn by an outline figure that shows its name in a text supplement.
 */
public abstract class PMPlanElementWithOutlineAndNameAndDescriptionSupplement extends PMPlanElement {

	public static final String XML_FIGURE_OUTLINE_ROLE = "outline";
	public static final String XML_SUPPLEMENT_NAME_ROLE = "nameSupplement";

	protected PMPlanElementWithOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	protected PMPlanElementWithOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	protected PMPlanElementWithOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr, PMPlan plan) {
		super(planModelMgr, plan);
	}

	/**
	 * The figure with role "outline"; null without one.
	 */
	public PMFigure getOutlineFigure() {
		List<?> figures = getFiguresRO(XML_FIGURE_OUTLINE_ROLE);
		return figures.isEmpty() ? null : (PMFigure) figures.get(0);
	}

	public IPMFigureRW getOutlineFigureRW() {
		return getOutlineFigure();
	}

	/**
	 * The text supplement with role "nameSupplement" on the outline; null without one.
	 */
	public PMGraphicalSupplementText getNameSupplement() {
		return getOutlineTextSupplement(XML_SUPPLEMENT_NAME_ROLE);
	}

	public IPMGraphicalSupplementTextRO getNameSupplementRO() {
		return getNameSupplement();
	}

	/**
	 * The text supplement with the role on the outline; null without one.
	 */
	protected PMGraphicalSupplementText getOutlineTextSupplement(String role) {
		PMFigure outlineFigure = getOutlineFigure();
		if (outlineFigure == null) {
			return null;
		}
		List<?> supplements = outlineFigure.getGraphicalSupplements(role);
		return supplements.isEmpty() ? null : (PMGraphicalSupplementText) supplements.get(0);
	}

	/**
	 * Also shows the name in the name supplement.
	 */
	public void setName(String name) {
		super.setName(name);
		PMGraphicalSupplementText nameSupplement = getNameSupplement();
		if (nameSupplement != null) {
			nameSupplement.setText(getName());
		}
	}

	/**
	 * Where the name is placed in its area.
	 */
	public Alignment getDefaultAlignmentForNameSupplement() {
		return new Alignment(2, 16);
	}
}
