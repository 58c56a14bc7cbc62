/*
 * A line-shaped comment element. It is flagged as a comment, uses the FLAT topology type, and has
 * its figures checked by a ForceValidFiguresTransactionValidator.
 */
package com.velrevia.planagent.planmodel.cm.implementation;

import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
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
 * A comment drawn as a line, pointing at something on the plan.
 */
public class PMPlanElementLineShapeComment extends PMPlanElement {

	/**
	 * Key under which BuiltInPlanModels registers this class's factory.
	 */
	public static final String XML_TYPE = "fmc.cm.lineshapecomment";

	public PMPlanElementLineShapeComment(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementLineShapeComment(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public TopologyType getToplogyType() {
		return TopologyType.FLAT;
	}

	public Collection<IPMFigureRO> getEditFigures() {
		// Looks figures up by the outline role defined on PMPlanElementPlaneComment, which both
		// comment classes share.
		List<?> figures = getFiguresRO(PMPlanElementPlaneComment.XML_FIGURE_OUTLINE_ROLE);
		// With no outline figure, the result is a one-entry collection whose entry is null, not an
		// empty collection.
		return Collections.<IPMFigureRO> singleton(figures.isEmpty() ? null : (PMFigure) figures.get(0));
	}

	public ITransactionValidator getTransactionValidator() {
		return new ForceValidFiguresTransactionValidator(this);
	}

	public boolean isComment() {
		return true;
	}
}
