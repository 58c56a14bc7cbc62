/*
 * An area comment whose outline figure is found by the role "outline". The legend and dots types
 * are registered to this same class, so they differ only by their stored type key. It reports
 * itself as a comment, uses the FLAT topology type, and offers its outline as the only edit
 * figure.
 */
package com.velrevia.planagent.planmodel.cm.implementation;

import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMPlanElementPlaneCommentRO;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.transactions.ForceValidFiguresTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A comment drawn as an area with its text (role "text") inside; it also serves for legends and
 * for dots.
 */
public class PMPlanElementPlaneComment extends PMPlanElement implements IPMPlanElementPlaneCommentRO {

	public static final String XML_TYPE = "fmc.cm.planecomment";
	/**
	 * This key and the dots key map to the same factory instance as XML_TYPE in BuiltInPlanModels.
	 */
	public static final String XML_TYPE_LEGEND = "fmc.cm.legend";
	public static final String XML_TYPE_DOTS = "fmc.cm.dotscomment";

	/**
	 * Also used by PMPlanElementLineShapeComment to find its figure.
	 */
	public static final String XML_FIGURE_OUTLINE_ROLE = "outline";
	public static final String XML_SUPPLEMENT_TEXT_ROLE = "text";

	public PMPlanElementPlaneComment(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementPlaneComment(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public PMFigure getOutlineFigureRO() {
		List<?> figures = getFiguresRO(XML_FIGURE_OUTLINE_ROLE);
		// Takes the first figure with the outline role, or null when there is none.
		return figures.isEmpty() ? null : (PMFigure) figures.get(0);
	}

	public TopologyType getToplogyType() {
		return TopologyType.FLAT;
	}

	public Collection<IPMFigureRO> getEditFigures() {
		// A missing outline gives a one-entry set that holds null.
		return Collections.<IPMFigureRO> singleton(getOutlineFigureRO());
	}

	public ITransactionValidator getTransactionValidator() {
		return new ForceValidFiguresTransactionValidator(this);
	}

	public boolean isComment() {
		return true;
	}
}
