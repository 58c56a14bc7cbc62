/*
 * Models a start process step, structured like the process step: a geometry figure that also
 * serves as the outline and an optional arrow figure, each found by role. Comments are read from
 * the geometry figure through the overridden getOutlineFigure, and createSetCommentAction returns
 * null when none exists. getNameSupplement gathers "nameSupplement" entries from both figures and
 * returns one only if exactly one is found. Highlighting is limited to the arrow figure, and
 * transactions are checked by a points validator bound to this element.
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigurePlaneRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigurePlaneRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.acm.pd.access.readonly.IPMPlanElementACMPDStartProcessStepRO;
import com.velrevia.planagent.planmodel.acm.pd.access.readwrite.IPMPlanElementACMPDStartProcessStepRW;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMGraphicalSupplementTextRO;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.cm.actions.ACSetTextGraphicalSupplementText;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigurePlane;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.routing.AbstractResizeSupplementRouter;
import com.velrevia.planagent.planmodel.transactions.ForceValidPointsTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PMPlanElementACMPDStartProcessStep extends PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement
                                           implements IPMPlanElementACMPDStartProcessStepRO, IPMPlanElementACMPDStartProcessStepRW
{
	public static final String XML_FIGURE_ARROW_ROLE = "arrow";
	public static final String XML_FIGURE_GEOMETRYFIGURE_ROLE = "geometryFigure";

	/**
	 * Distinguishes this element from the plain process step; only the one-argument constructor
	 * writes it.
	 */
	public static final String XML_TYPE = "acm.pd.startprocessstep";

    /**
     * Role searched by getComment and reported by getCommentTextRole.
     */
    public static final String XML_SUPPLEMENT_COMMENT_ROLE       = "comment";


	@Deprecated
	public PMPlanElementACMPDStartProcessStep(PlanModelMgr planModelMgr) {
		super(planModelMgr);
		setType(XML_TYPE);
	}
    
	@Deprecated
	public PMPlanElementACMPDStartProcessStep(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public TopologyType getToplogyType() {
		return TopologyType.DEEP;
	}

    /**
     * Null comes back when the geometry figure has no comment supplement; otherwise the action
     * wraps that supplement and the new text.
     */
    public Action createSetCommentAction(String comment, ActionContext actionContext) {
        IPMGraphicalSupplementTextRW graphicalSupplementText = getComment();
        return graphicalSupplementText == null 	? null 
                                                : new ACSetTextGraphicalSupplementText(actionContext, graphicalSupplementText, comment);
    }

    @Override
    public IPMFigurePlaneRO getArrowFigureRO() {
        return getArrowFigure();
    }

    @Override
    public IPMFigurePlaneRW getArrowFigureRW() {
        return getArrowFigure();
    }

    public Collection<IPMFigureRO> getEditFigures() {
        // Edits apply only to the geometry figure; the arrow is excluded, and a missing geometry
        // figure puts null in the set.
        return Collections.singleton(getGeometryFigure());
    }

    @Override
    public IPMFigurePlaneRO getGeometryFigureRO() {
        return (IPMFigurePlaneRO) getGeometryFigure();
    }

    @Override
    public IPMFigurePlaneRW getGeometryFigureRW() {
        return (IPMFigurePlaneRW) getGeometryFigure();
    }

    /**
     * Because of this override, getComment and the other outline-based lookups in this class use
     * the geometry figure.
     */
    @Override
    public PMFigure getOutlineFigure() {
        return (PMFigure)getGeometryFigure();
    }

    @Override
	public AbstractResizeSupplementRouter getResizeSupplementRouter(IPMGraphicalSupplementRW graphSuppl) {
		// Both assertions require a non-null supplement owned by this element before delegating
		// unchanged to the superclass router.
		assert graphSuppl != null;
		assert getPlanElementRW().equals(graphSuppl.getPlanElementRW());

		return super.getResizeSupplementRouter(graphSuppl);
	}

	public ITransactionValidator getTransactionValidator() {
		// Built fresh per call from this element and the fixed point (7.5, 0).
		return new ForceValidPointsTransactionValidator(this, new Point(7.5, 0));
	}

	/**
	 * Missing arrow gives null; more than one arrow is caught only by the assertion, otherwise the
	 * first is used.
	 */
	private PMFigurePlane getArrowFigure() {
		// Get arrow figure of the plan element.
		List figures = getFiguresRO(XML_FIGURE_ARROW_ROLE);
		if (figures.size() == 0)
			return null;
		assert figures.get(0) instanceof PMFigurePlane;
		assert figures.size() == 1 : "more than one arrow found";

		// Return the arrow figure.
		return (PMFigurePlane)figures.get(0);
	}

	/**
	 * Zero geometry figures gives null, which getOutlineFigure and the RO and RW casts pass on
	 * unchanged.
	 */
	private IPMFigureRO getGeometryFigure() {
		// Get geometry figure of the plan element.
		List figures = getFiguresRO(XML_FIGURE_GEOMETRYFIGURE_ROLE);
		if (figures.size() == 0)
			return null;
		assert figures.get(0) instanceof PMFigurePlane;
		assert figures.size() == 1;

		// Return the geometry figure.
		return (IPMFigureRO)figures.get(0);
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
		return getOutlineFigureRW();
	}
    
    /**
     * Reads the comment from the geometry figure; none gives null, and more than one is checked
     * only by the assertion.
     */
    @SuppressWarnings("unchecked")
    private PMGraphicalSupplementText getComment() {
        // Get comment graphicalSupplementText from the outline figure of the plan element.
        PMFigure outlineFigure = getOutlineFigure();
        assert outlineFigure != null;
        List supplementRefs = outlineFigure.getGraphicalSupplements(XML_SUPPLEMENT_COMMENT_ROLE);
        assert supplementRefs != null;
        if (supplementRefs.size() == 0) {
            return null;
        }
        assert (supplementRefs.size() == 1);
    
        // Return the graphical supplement text.
        return (PMGraphicalSupplementText)supplementRefs.get(0);
    }

	@Override
	public boolean isHighlightableFigure(PMFigure figureToCheck) {
		// The superclass is consulted only for the arrow figure; every other figure returns false.
		boolean isArrowFigure = figureToCheck.getRole().equals(XML_FIGURE_ARROW_ROLE);
		
		if (isArrowFigure) {
			if (super.isHighlightableFigure(figureToCheck)) {
				return true;
			}
		}
		return false;
	}

    public PMGraphicalSupplementText getNameSupplement() {
		PMGraphicalSupplementText supplement = null;
		List<? extends IPMGraphicalSupplementRO> textSupplements;

		// An empty list replaces a missing geometry figure, so arrow supplements can still be
		// counted.
		IPMFigureRO geometryFigure = getGeometryFigure();
		if (geometryFigure == null){
			textSupplements = new ArrayList<IPMGraphicalSupplementRO>(1);
		} else {
			textSupplements = geometryFigure.getGraphicalSupplements("nameSupplement");
		}

		PMFigurePlane arrowFigure = getArrowFigure();
		if (arrowFigure != null){
			textSupplements.addAll(arrowFigure.getGraphicalSupplements("nameSupplement"));
		} 

		// Exactly one entry across both figures is required; for example, none on the geometry
		// figure and one on the arrow returns the arrow's supplement, while one on each returns
		// null.
		if (textSupplements.size() == 1) {
			supplement = (PMGraphicalSupplementText) textSupplements.get(0);
		}
		return supplement;
    }

}
