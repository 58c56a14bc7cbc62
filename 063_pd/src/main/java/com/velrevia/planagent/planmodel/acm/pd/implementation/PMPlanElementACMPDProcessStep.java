/*
 * Models a process step plan element built from a geometry figure and an optional arrow figure,
 * each found by its role among the element's figures. getOutlineFigure is overridden to return the
 * geometry figure, so the comment lookup and the edit figures all resolve to it. The name
 * supplement may sit on either figure: getNameSupplement pools the "nameSupplement" entries of
 * both and returns one only when exactly one exists in total. Only the arrow figure can be
 * highlighted, and then only if the superclass also allows it.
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
import com.velrevia.planagent.planmodel.acm.pd.access.readonly.IPMPlanElementACMPDProcessStepRO;
import com.velrevia.planagent.planmodel.acm.pd.access.readwrite.IPMPlanElementACMPDProcessStepRW;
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

public class PMPlanElementACMPDProcessStep extends PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement
                                           implements IPMPlanElementACMPDProcessStepRO, IPMPlanElementACMPDProcessStepRW
{
	/**
	 * Role of the optional arrow figure; getArrowFigure and isHighlightableFigure both test
	 * against it.
	 */
	public static final String XML_FIGURE_ARROW_ROLE = "arrow";
	/**
	 * Role of the main figure, which this class also treats as its outline.
	 */
	public static final String XML_FIGURE_GEOMETRYFIGURE_ROLE = "geometryFigure";

	public static final String XML_TYPE = "acm.pd.processstep";

    /**
     * Role used by getComment on the geometry figure and returned by getCommentTextRole.
     */
    public static final String XML_SUPPLEMENT_COMMENT_ROLE       = "comment";


	@Deprecated
	public PMPlanElementACMPDProcessStep(PlanModelMgr planModelMgr) {
		super(planModelMgr);
		setType(XML_TYPE);
	}
    
	@Deprecated
	public PMPlanElementACMPDProcessStep(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public TopologyType getToplogyType() {
		return TopologyType.DEEP;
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
        // Only the geometry figure is editable, never the arrow; if no geometry figure exists the
        // set holds null.
        return Collections.singleton(getGeometryFigure());
    }

    @Override
    public IPMFigurePlaneRO getGeometryFigureRO() {
        // The cast holds because getGeometryFigure asserts that the figure is a PMFigurePlane; a
        // missing figure passes through as null.
        return (IPMFigurePlaneRO) getGeometryFigure();
    }

    @Override
    public IPMFigurePlaneRW getGeometryFigureRW() {
        return (IPMFigurePlaneRW) getGeometryFigure();
    }

    @Override
    public PMFigure getOutlineFigure() {
        // Routes every outline-based lookup in this class, including getComment, to the geometry
        // figure.
        return (PMFigure)getGeometryFigure();
    }

    @Override
	public AbstractResizeSupplementRouter getResizeSupplementRouter(IPMGraphicalSupplementRW graphSuppl) {
		// Both assertions require that the supplement is non-null and belongs to this element;
		// routing itself is left entirely to the superclass.
		assert graphSuppl != null;
		assert getPlanElementRW().equals(graphSuppl.getPlanElementRW());

		return super.getResizeSupplementRouter(graphSuppl);
	}

	public ITransactionValidator getTransactionValidator() {
		// A new validator is built on each call, bound to this element together with the fixed
		// point (7.5, 0).
		return new ForceValidPointsTransactionValidator(this, new Point(7.5, 0));
	}

    public PMGraphicalSupplementText getNameSupplement() {
        PMGraphicalSupplementText supplement = null;
		List<? extends IPMGraphicalSupplementRO> textSupplements;

		// With no geometry figure an empty list is used, so arrow supplements can still be
		// collected. Example: one name supplement on the geometry figure and none on the arrow
		// gives a size of 1 and returns it.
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

		// Zero or several candidates both give null. Example: one on the geometry figure plus one
		// on the arrow gives a size of 2, so the result is null.
		if (textSupplements.size() == 1) {
            supplement = (PMGraphicalSupplementText) textSupplements.get(0);
		}
        return supplement;
    }
    
    /**
     * Zero arrow figures yields null; a second arrow is caught only by the assertion, and
     * otherwise the first one wins.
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
	 * Returned as IPMFigureRO so callers cast it to the plane or outline view they need; zero
	 * matches yields null.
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
     * Searches the geometry figure through the overridden getOutlineFigure; an empty result yields
     * null, and more than one entry is caught only by the assertion.
     */
    private PMGraphicalSupplementText getComment() {
        // Get comment graphicalSupplementText from the outline figure of the plan element.
        PMFigure outlineFigure = getOutlineFigure();
        assert outlineFigure != null;
        List<IPMGraphicalSupplementRO> supplementRefs = outlineFigure.getGraphicalSupplements(XML_SUPPLEMENT_COMMENT_ROLE);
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
		// Any figure that is not the arrow, including the geometry figure, is never highlightable
		// here.
		boolean isArrowFigure = figureToCheck.getRole().equals(XML_FIGURE_ARROW_ROLE);
		
		if (isArrowFigure) {
			if (super.isHighlightableFigure(figureToCheck)) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Returns null when the geometry figure has no comment supplement, so callers must check
     * before executing.
     */
    public Action createSetCommentAction(String comment, ActionContext actionContext) {
        IPMGraphicalSupplementTextRW graphicalSupplementText = getComment();
        return graphicalSupplementText == null 	? null 
                                                : new ACSetTextGraphicalSupplementText(actionContext, graphicalSupplementText, comment);
    }
}
