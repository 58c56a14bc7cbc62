/*
 * Models an edge plan element whose outline figure is a line shape. The element also carries a
 * comment text supplement attached to that outline figure, and a fixed default alignment for its
 * name supplement. The RO and RW accessors for the edge and the comment both go through the
 * private lookups getEdge and getComment, so read-only and read-write callers get the same
 * objects. getComment yields null when the outline figure has no "comment" supplement, and
 * createSetCommentAction then returns null instead of an action.
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.lib.graphics.Alignment;
import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureLineShapeRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.acm.pd.access.readonly.IPMPlanElementACMPDEdgeRO;
import com.velrevia.planagent.planmodel.acm.pd.access.readwrite.IPMPlanElementACMPDEdgeRW;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMGraphicalSupplementTextRO;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.cm.actions.ACSetTextGraphicalSupplementText;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.transactions.ForceValidFiguresTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PMPlanElementACMPDEdge extends PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement implements IPMPlanElementACMPDEdgeRO, IPMPlanElementACMPDEdgeRW {

	/**
	 * Set as the element type by the two constructors that build a new element; the constructor
	 * taking an EOPlanElement does not call setType.
	 */
	public static final String XML_TYPE = "acm.pd.edge";
	
	/**
	 * Role under which getComment searches the outline figure's supplements; getCommentTextRole
	 * hands the same string to callers.
	 */
	public static final String XML_SUPPLEMENT_COMMENT_ROLE = "comment";

	/**
	 * Applied only through setup, which only the PMPlan constructor calls; elements built from a
	 * PlanModelMgr alone keep whatever name the superclass gives them.
	 */
	private static String DEFAULT_NAME = "Edge";

	@Deprecated
	public PMPlanElementACMPDEdge(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}
	
	@Deprecated
	public PMPlanElementACMPDEdge(PlanModelMgr planModelMgr) {
		super(planModelMgr);
		setType(XML_TYPE);
	}
	
	@Deprecated
	protected PMPlanElementACMPDEdge(PMPlan plan) {
		super(plan.getPlanModelMgr(), plan);
		setType(XML_TYPE);
		setup();
	}

	/**
	 * Goes through super.setName so the default name is written by the superclass setter.
	 */
	private void setup() {
		super.setName(DEFAULT_NAME);
	}

	/**
	 * Fixed at DEEP for every edge, independent of its figures or state.
	 */
	public TopologyType getToplogyType() {
		return TopologyType.DEEP;
	}

	/**
	 * The outline figure is always bendable; for all other figures
	 * the superclass decides.
	 */
	@Override
	public boolean isBendable(PMFigure figure) {
		// Requires that the figure belongs to this element; with assertions disabled a foreign
		// figure still reaches the role check below.
		assert getFigureIndex(figure) >= 0;

		// Only a figure whose role is exactly "outline" is forced to true; every other role is
		// decided by the superclass.
		if (figure.getRole().equals("outline"))
			return true;

		return super.isBendable(figure);
	}

	/**
	 * Returns null when the outline figure carries no comment supplement, so callers must check
	 * before running the action.
	 */
	public Action createSetCommentAction(String comment, ActionContext actionContext) {
		IPMGraphicalSupplementTextRW graphicalSupplementText = getComment();
		return graphicalSupplementText == null 	? null 
												: new ACSetTextGraphicalSupplementText(actionContext, graphicalSupplementText, comment);
	}
	
	public ITransactionValidator getTransactionValidator() {
		// A new validator bound to this element is built on every call.
		return new ForceValidFiguresTransactionValidator(this);
	}

	@Override
	public IPMFigureLineShapeRO getEdgeRO() {
		return getEdge();
	}

	@Override
	public IPMFigureLineShapeRW getEdgeRW() {
		return getEdge();
	}

	public Collection<IPMFigureRO> getEditFigures() {
		// Only the outline figure is offered for editing; the result is a one-element immutable
		// set.
		return Collections.singleton(getOutlineFigure());
	}

	/**
	 * Backs both getEdgeRO and getEdgeRW, so the edge is by definition the outline figure's line
	 * shape.
	 */
	private PMFigureLineShape getEdge() {
		return getOutlineFigureLineShape();
	}

	public IPMGraphicalSupplementTextRO getCommentRO() {
		return getComment();
	}

	public IPMGraphicalSupplementTextRW getCommentRW() {
		return getComment();
	}

	public String getCommentTextRole() {
		return XML_SUPPLEMENT_COMMENT_ROLE;
	}

	public IPMFigureRW getFigureToCommentRW() {
		// Comments are attached to the outline figure, which is also where getComment looks for
		// them.
		return getOutlineFigureRW();
	}

	private PMGraphicalSupplementText getComment() {
		
		// Get comment graphicalSupplementText from the outline figure of the plan element.
		PMFigure outlineFigure = getOutlineFigure();
		assert outlineFigure != null : "outlineFigure is NULL.";
		// An empty result means no comment exists and yields null; more than one entry is caught
		// only by the assertion, and with assertions off the first entry is returned.
		List supplementRefs = outlineFigure.getGraphicalSupplements(PMPlanElementACMPDEdge.XML_SUPPLEMENT_COMMENT_ROLE);
		assert supplementRefs != null : "supplementRefs is NULL.";		
		if (supplementRefs.size() == 0)
			return null;
		assert supplementRefs.size() == 1 : "it was not exactly one reference found";
		
		// Return the graphical supplement text.
		return (PMGraphicalSupplementText)supplementRefs.get(0);
	}
    
    /**
     * One instance shared by all edges and returned unchanged by
     * getDefaultAlignmentForNameSupplement.
     */
    private static final Alignment DEFAULT_ALIGNMENT_FOR_NAME_SUPPLEMENT = new Alignment(2, 32);
    
    public Alignment getDefaultAlignmentForNameSupplement() {
        return PMPlanElementACMPDEdge.DEFAULT_ALIGNMENT_FOR_NAME_SUPPLEMENT;
    }
}
