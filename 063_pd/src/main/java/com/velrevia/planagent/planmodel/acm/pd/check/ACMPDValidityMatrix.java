/*
 * Static rules deciding where an edge may connect in an acm.pd plan: every check reduces to "an
 * edge figure meets the arrow figure of a process step or start process step".
 * isPointToFigureAnchoringPossible applies that rule in one direction and also refuses anchoring
 * an element to itself. isTouchValid accepts the rule in either direction, and point-to-point
 * anchoring is always refused. The helpers look through a figure to its owning plan element, so
 * element type decides edges while figure identity decides process steps.
 */
package com.velrevia.planagent.planmodel.acm.pd.check;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.acm.pd.access.readonly.IPMPlanElementACMPDEdgeRO;
import com.velrevia.planagent.planmodel.acm.pd.access.readonly.IPMPlanElementACMPDProcessStepRO;
import com.velrevia.planagent.planmodel.acm.pd.access.readonly.IPMPlanElementACMPDStartProcessStepRO;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestinationFigure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSourcePoint;

public class ACMPDValidityMatrix {
	/**
	 * Directional: the source figure must belong to an edge and the destination must be the arrow
	 * figure of a process step or start process step; reversing the two gives false.
	 */
	public static boolean isPointToFigureAnchoringPossible(final IAnchoringSourcePoint source, final IAnchoringDestinationFigure destination) {
		boolean anchoringIsPossible = false;
		
		final IPMFigureRO sourceFigure = source.getAnchoringFigure();
		final IPMFigureRO destinationFigure = destination.getAnchoringFigure();
		
		if(isEdge(sourceFigure) && isProcessStep(destinationFigure)) {
			anchoringIsPossible |= true; 
		}
		
		// Runs after the type check and can only clear the result, so an anchoring between two
		// figures of one plan element is refused; the plan elements are compared by reference.
		anchoringIsPossible &= source.getAnchoringFigure().getPlanElementRO() != destination.getAnchoringFigure().getPlanElementRO(); 
		
		return anchoringIsPossible;
	}
	
	public static boolean isPointToPointAnchoringPossible() {
		// anchoring of points (connection points) on other points is not possible 
		return false;
	}

	/**
	 * Checking both orders makes the result independent of argument order, e.g. (step arrow, edge)
	 * fails the first directed check but passes the second, giving true.
	 */
	public static boolean isTouchValid(IPMFigureRO figure1, IPMFigureRO figure2) {
		boolean touchIsValid = false;
	
		touchIsValid |= isDirectedTouchValid(figure1, figure2);
		touchIsValid |= isDirectedTouchValid(figure2, figure1);
		
		return touchIsValid;
	}
	
	/**
	 * Although it starts as true, the else branch clears it, so the result is exactly whether
	 * source is an edge and destination is a process step arrow figure.
	 */
	private static boolean isDirectedTouchValid(IPMFigureRO sourceFigure, IPMFigureRO destinationFigure) {
		boolean touchIsValid = true;
		
		if(isEdge(sourceFigure) && isProcessStep(destinationFigure)) {
			touchIsValid |= true; 
		}
		else {
			touchIsValid &= false;
		}
		
		return touchIsValid;
	}

	/**
	 * Any figure owned by an edge element counts, since only the plan element's type is tested and
	 * not which of its figures was passed.
	 */
	private static boolean isEdge(final IPMFigureRO figure) {
		boolean isEdge = false;
		
		final IPMPlanElementRO planElement = figure.getPlanElementRO();
		isEdge |= planElement instanceof IPMPlanElementACMPDEdgeRO;
		
		return isEdge;
	}

	/**
	 * Only the arrow figure of a process step or start process step qualifies; its geometry figure
	 * or any other figure of that element returns false.
	 */
	private static boolean isProcessStep(final IPMFigureRO figure) {
		boolean isProcessStep = false;
		
		final IPMPlanElementRO planElement = figure.getPlanElementRO();
		if(planElement instanceof IPMPlanElementACMPDProcessStepRO) {
			final IPMPlanElementACMPDProcessStepRO processStep = (IPMPlanElementACMPDProcessStepRO) planElement;
			// Reference comparison: the figure must be the very object the step returns as its
			// arrow figure, not an equal one.
			isProcessStep |= processStep.getArrowFigureRO() == figure;
		}
		else if(planElement instanceof IPMPlanElementACMPDStartProcessStepRO) {
			final IPMPlanElementACMPDStartProcessStepRO processStep = (IPMPlanElementACMPDStartProcessStepRO) planElement;
			isProcessStep |= processStep.getArrowFigureRO() == figure;
		}
		
		return isProcessStep;
	}


}
