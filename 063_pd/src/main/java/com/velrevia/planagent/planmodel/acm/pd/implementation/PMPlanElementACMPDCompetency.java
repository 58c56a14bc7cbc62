/*
 * Plan element for a competency: a plane outline with name and description, whose comment is a
 * text graphical supplement stored on the outline figure under the role "comment". getCommentRO,
 * getCommentRW and createSetCommentAction all find that supplement through getComment, which
 * yields null when none is attached. The outline figure is the only edit figure and is always
 * bendable. All transactions are accepted.
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.acm.pd.access.readonly.IPMPlanElementACMPDCompetencyRO;
import com.velrevia.planagent.planmodel.acm.pd.access.readwrite.IPMPlanElementACMPDCompetencyRW;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMGraphicalSupplementTextRO;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.cm.actions.ACSetTextGraphicalSupplementText;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.routing.AbstractResizeSupplementRouter;
import com.velrevia.planagent.planmodel.transactions.AllowAllTransactionsTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PMPlanElementACMPDCompetency extends PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement implements 
	IPMPlanElementACMPDCompetencyRO, IPMPlanElementACMPDCompetencyRW {

	/**
	 * Also listed by PMPlanACMPD among its supported element type IDs.
	 */
	public static final String XML_TYPE = "acm.pd.competency";
	/**
	 * getComment looks supplements up under this role, and getCommentTextRole reports the same
	 * value, so the two stay consistent.
	 */
	public static final String XML_SUPPLEMENT_COMMENT_ROLE = "comment";

	private static String DEFAULT_NAME = "Competency";

	@Deprecated
	public PMPlanElementACMPDCompetency(PlanModelMgr planModelMgr) {
		super(planModelMgr);
		setType(XML_TYPE);
	}

	@Deprecated
	public PMPlanElementACMPDCompetency(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	/**
	 * The edit set holds just the outline figure, in an immutable singleton set.
	 */
	public Collection<IPMFigureRO>getEditFigures() {
		return Collections.singleton(getOutlineFigure());
	}

	/**
	 * The assertions, active only with assertions enabled, require a supplement belonging to this
	 * element; the router itself comes from the superclass unchanged.
	 */
	public AbstractResizeSupplementRouter getResizeSupplementRouter(IPMGraphicalSupplementRW graphSuppl) {
		assert graphSuppl != null;
		assert getPlanElementRW().equals(graphSuppl.getPlanElementRW());
		return super.getResizeSupplementRouter(graphSuppl);
	}

	public ITransactionValidator getTransactionValidator() {
		return AllowAllTransactionsTransactionValidator.getInstance();
	}

	/**
	 * The figure must belong to this element, as asserted; an "outline" role is always bendable,
	 * and any other role is left to the superclass.
	 */
	public boolean isBendable(PMFigure figure) {
		assert getFigureIndex(figure) >= 0;
		if (figure.getRole().equals("outline")) {
			return true;
		}

		return super.isBendable(figure);
	}

	private void setup() {
		super.setName(DEFAULT_NAME);
	}

	public TopologyType getToplogyType() {
		return TopologyType.FLAT;
	}

	/**
	 * Read-only and writable access return the same object from getComment, or null when no
	 * comment supplement exists.
	 */
	public IPMGraphicalSupplementTextRO getCommentRO() {
		return getComment();
	}

	public IPMGraphicalSupplementTextRW getCommentRW() {
		return getComment();
	}

	public String getCommentTextRole() {
		return XML_SUPPLEMENT_COMMENT_ROLE;
	}

	/**
	 * Points at the outline figure, which is the same figure getComment searches for the comment
	 * supplement.
	 */
	public IPMFigureRW getFigureToCommentRW() {
		return getOutlineFigureRW();
	}

	/**
	 * Reads the outline figure's supplements with the comment role and assumes at most one: with
	 * none it returns null, with one it returns that one cast to the text supplement class.
	 */
	private PMGraphicalSupplementText getComment() {
		final PMFigure outlineFigure = getOutlineFigure();

		assert outlineFigure != null;

		final List supplementRefs = outlineFigure.getGraphicalSupplements(XML_SUPPLEMENT_COMMENT_ROLE);

		assert supplementRefs != null;

		if (supplementRefs.size() == 0) {
			return null;
		}

		// Checked only when assertions are enabled; without them a second supplement is ignored
		// and the first is returned.
		assert supplementRefs.size() == 1;

		return (PMGraphicalSupplementText) supplementRefs.get(0);
	}

	/**
	 * Returns null instead of an action when the outline has no comment supplement, so callers
	 * must handle null; otherwise the action sets the given text on it.
	 */
	public Action createSetCommentAction(String comment, ActionContext actionContext) {
		final IPMGraphicalSupplementTextRW graphicalSupplementText = getComment();

		return graphicalSupplementText == null ? null : new ACSetTextGraphicalSupplementText(actionContext, graphicalSupplementText, comment);
	}
}
