/*
 * An organisation chart edge drawn as one line shape outline. Its base class gives it a name and
 * description supplement, and it adds a comment text supplement stored under the role "comment".
 * The outline figure is the single edit figure, the figure that carries the comment, and the
 * source of the read-only line shape. Comment edits go through createSetCommentAction, which
 * builds an undoable ACSetTextGraphicalSupplementText on that supplement.
 */
package com.velrevia.planagent.planmodel.bpre.oc.implementation;

import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithCommentSupplementRW;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.bpre.oc.access.readonly.IPMPlanElementBPREOCEdgeRO;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.cm.actions.ACSetTextGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.transactions.ForceValidFiguresTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.Collection;
import java.util.Collections;

/**
 * An edge of an organisation chart with an optional comment.
 */
public class PMPlanElementBPREOCEdge extends PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement implements IPMPlanElementBPREOCEdgeRO,
		IPMPlanElementWithCommentSupplementRW {

	/**
	 * Key under which BuiltInPlanModels registers the factory for this class, so stored elements
	 * of this type are restored as edges.
	 */
	public static final String XML_TYPE = "bpre.oc.edge";
	/**
	 * Role of the comment text supplement, used by both comment getters and returned by
	 * getCommentTextRole.
	 */
	public static final String XML_SUPPLEMENT_COMMENT_ROLE = "comment";

	public PMPlanElementBPREOCEdge(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementBPREOCEdge(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public IPMFigureLineShapeRO getEdgeRO() {
		return getOutlineFigureLineShape();
	}

	public TopologyType getToplogyType() {
		return TopologyType.DEEP;
	}

	public Collection<IPMFigureRO> getEditFigures() {
		// Only the outline can be edited, so the set holds exactly one entry.
		return Collections.<IPMFigureRO> singleton(getOutlineFigure());
	}

	public ITransactionValidator getTransactionValidator() {
		// A new validator, bound to this element, is made on each call.
		return new ForceValidFiguresTransactionValidator(this);
	}

	public IPMGraphicalSupplementTextRW getCommentRO() {
		return getOutlineTextSupplement(XML_SUPPLEMENT_COMMENT_ROLE);
	}

	public IPMGraphicalSupplementTextRW getCommentRW() {
		return getOutlineTextSupplement(XML_SUPPLEMENT_COMMENT_ROLE);
	}

	public String getCommentTextRole() {
		return XML_SUPPLEMENT_COMMENT_ROLE;
	}

	public IPMFigureRW getFigureToCommentRW() {
		return getOutlineFigureRW();
	}

	public Action createSetCommentAction(String comment, ActionContext actionContext) {
		IPMGraphicalSupplementTextRW supplement = getCommentRW();
		// When the outline has no comment supplement, no action is made and the caller gets null
		// instead.
		return supplement == null ? null : new ACSetTextGraphicalSupplementText(actionContext, supplement, comment);
	}
}
