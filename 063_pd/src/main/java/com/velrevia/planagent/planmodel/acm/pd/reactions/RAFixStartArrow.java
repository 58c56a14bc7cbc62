/*
 * Regenerates the arrow figure of a start process step so that it wraps the step's geometry figure
 * whenever that figure is reshaped or moved. Both callbacks pass figures to addFixActions, which
 * ignores everything but a plane figure with role "geometryFigure" on a start process step. For a
 * match it picks five corner points of the arrow from their x and y extremes, finds the top-left
 * and bottom-right points of the geometry figure, and appends one point-move action for each arrow
 * corner. The callbacks return null instead of an empty iterator when no figure qualified, so
 * callers must handle a null result.
 */
package com.velrevia.planagent.planmodel.acm.pd.reactions;

import com.velrevia.lib.geometry.Geo;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigurePlaneRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.acm.pd.access.readwrite.IPMPlanElementACMPDStartProcessStepRW;
import com.velrevia.planagent.planmodel.actions.ACMovePoint;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionFactory;
import com.velrevia.planagent.planmodel.actions.ActionIterator;
import com.velrevia.planagent.planmodel.actions.PredeterminedActionIterator;
import com.velrevia.planagent.planmodel.reactions.FigureMovements;
import com.velrevia.planagent.planmodel.reactions.IRAChangeGeometryFigure;
import com.velrevia.planagent.planmodel.reactions.IRAMoveFigure;
import com.velrevia.planagent.planmodel.reactions.PositionAndPoint;

import java.util.List;

public class RAFixStartArrow implements IRAChangeGeometryFigure, IRAMoveFigure {

	// logging ////////////////////////////////////////////////////////////////
	private static final ILogger logger = Logger.getLogger(RAFixStartArrow.class);

	@Override
	public ActionIterator createReactionsFigureGeometryChanged(IPMFigureRW figurePlaneRW, List<PositionAndPoint> oldPositionsAndPoints, ActionContext actionContext) {

		if (logger.isTraceEnabled()) {
			logger.trace("RAFixAnchoringsAfterFigureModify createReactions(" + figurePlaneRW + ") - start");
		}
		PredeterminedActionIterator reactionIterator = new PredeterminedActionIterator(6);

		addFixActions(figurePlaneRW, actionContext, reactionIterator);

		// A null result means no reaction; this happens whenever the changed figure is not a start
		// process step's geometry figure.
		if (reactionIterator.isEmpty()) {
			reactionIterator = null;
		}
		if (logger.isTraceEnabled()) {
			logger.trace("getReActionIterator(Action) - end - return value = " + reactionIterator);
		}
		return reactionIterator;
	}
	
	@Override
	public ActionIterator createReactionsFiguresMoved(FigureMovements figureMovements, ActionContext context) {
		// All moved figures share one iterator, so their actions are queued in movement order,
		// five for each qualifying figure and none for the rest.
		PredeterminedActionIterator reactionIterator = new PredeterminedActionIterator(6*figureMovements.size());
		for (IPMFigureRW movedFigure : figureMovements) {
			addFixActions(movedFigure, context, reactionIterator);
		}
		if (reactionIterator.isEmpty()) {
			reactionIterator = null;
		}
		return reactionIterator;
	}

	private void addFixActions(IPMFigureRW movedFigure, ActionContext actionContext, PredeterminedActionIterator reactionIterator) {
		// Stays null unless all three checks pass in order: start process step, plane figure, role
		// "geometryFigure". Once the flag is false the later checks are skipped, so the cast to a
		// plane figure only runs after its instanceof test has passed.
		final IPMFigurePlaneRW geometryFigure;
		{
			IPMFigurePlaneRW temp = null;
			boolean isGeometryFigure = true;
			if (isGeometryFigure && ! (movedFigure.getPlanElementRW() instanceof IPMPlanElementACMPDStartProcessStepRW))
				isGeometryFigure &= false; // not a start process step
			if (isGeometryFigure && ! (movedFigure instanceof IPMFigurePlaneRW))
				isGeometryFigure &= false; // not a plane
			if (isGeometryFigure) {
				IPMFigurePlaneRW figurePlaneRW = (IPMFigurePlaneRW) movedFigure;
				if (! figurePlaneRW.getRole().equals("geometryFigure"))
					isGeometryFigure &= false; // not the geometry figure
				if (isGeometryFigure) {
					temp = figurePlaneRW;
				}
			}
			geometryFigure = temp;
		}
		if (geometryFigure == null) {
			return;	// not the geometry figure -> nothing to do for this figure
		}
		
		
		// The arrow figure belongs to the same plan element as the geometry figure. Each of its
		// points is expected to have a line on both sides, because the scan below reads both
		// lines.
		IPMFigurePlaneRW oldArrowFigure = ((IPMPlanElementACMPDStartProcessStepRW)geometryFigure.getPlanElementRW()).getArrowFigureRW();
		
		IPMPointRW outerRightPoint = null;
		IPMPointRW upperLeftPoint = null;
		IPMPointRW lowerLeftPoint = null;
		IPMPointRW upperRightPoint = null;
		IPMPointRW lowerRightPoint = null;
		IPMPointRW leftmostPoint = null;
		for (int ii = 0; ii < oldArrowFigure.getPointListRW().getPointCount(); ii ++) {
			IPMPointRW currentPoint = oldArrowFigure.getPointListRW().getPointRW(ii);
			// The start point of the first line and the end point of the second line are taken as
			// the current point's two neighbours on the outline.
			IPMPointRW pointL1 = currentPoint.getLine1stRW().getPoint1stRW();
			IPMPointRW pointL2 = currentPoint.getLine2ndRW().getPoint2ndRW();
			// The 1e-10 tolerance lets a later point with practically equal x take over as
			// outer right. The first point is checked too, so it may be the outer right.
			if (outerRightPoint == null || currentPoint.getPosition().x + 1.0E-10 > outerRightPoint.getPosition().x){
				outerRightPoint = currentPoint;
				// get the two neighbours and check which is up and which is down
				if (pointL1.getPosition().y + 1.0E-10 < outerRightPoint.getPosition().y){
					upperRightPoint = pointL1;
					lowerRightPoint = pointL2;
				} else {
					upperRightPoint = pointL2;
					lowerRightPoint = pointL1;
				}
			}
			// Compares against the leftmost point met so far, not against a left slot: a slot may
			// hold a neighbour of an earlier point that was no left corner. The first point is
			// checked too, so it may be a left corner.
			if (leftmostPoint == null || currentPoint.getPosition().x + 1.0E-10 < leftmostPoint.getPosition().x){
				leftmostPoint = currentPoint;
				upperLeftPoint = currentPoint;
				// get the two neighbours and check which is up and which is down
				if (upperLeftPoint.getPosition().x == pointL1.getPosition().x){
					lowerLeftPoint = pointL1;
					if (upperLeftPoint.getPosition().y > pointL1.getPosition().y){
						lowerLeftPoint = upperLeftPoint;
						upperLeftPoint = pointL1;
					}
				} else {
					lowerLeftPoint = pointL2;
					if (upperLeftPoint.getPosition().y > pointL2.getPosition().y){
						lowerLeftPoint = upperLeftPoint;
						upperLeftPoint = pointL2;
					}
				}
			}
		}
		
		IPMPointRW upperLeft = null;
		IPMPointRW lowerRight = null;
		// upperLeft ends up as a point with the smallest y, with ties under Geo.equals going to
		// the smaller x; lowerRight is a point with the largest y, with ties going to the larger
		// x. Example: a rectangle (0,0),(100,0),(100,60),(0,60) gives upperLeft (0,0) and
		// lowerRight (100,60).
		for (int ii = 0; ii < geometryFigure.getPointListRW().getPointCount(); ii ++) {
			IPMPointRW currentPoint = geometryFigure.getPointListRW().getPointRW(ii);
			if (upperLeft == null) {
				upperLeft = currentPoint;
			} else {
				if (currentPoint.getPosition().y + 1.0E-10 < upperLeft.getPosition().y) {
					upperLeft = currentPoint;
				} else if (Geo.equals(currentPoint.getPosition().y, upperLeft.getPosition().y)) {
					if (currentPoint.getPosition().x - 1.0E-10 < upperLeft.getPosition().x) {
						upperLeft = currentPoint;
					}
				}
			}
			if (lowerRight == null) {
				lowerRight = currentPoint;
			} else {
				if (currentPoint.getPosition().y - 1.0E-10 > lowerRight.getPosition().y) {
					lowerRight = currentPoint;
				} else if (Geo.equals(currentPoint.getPosition().y, lowerRight.getPosition().y)) {
					if (currentPoint.getPosition().x - 1.0E-10 > lowerRight.getPosition().x) {
						lowerRight = currentPoint;
					}
				}
			}
		}
		
		// These checks only run when assertions are enabled; without them, an empty point list
		// leads to a NullPointerException in the getPosition calls below.
		assert upperLeftPoint != null : "upper left point has not been calculated";
		assert lowerLeftPoint != null : "lower left point has not been calculated";
		assert upperRightPoint != null : "upper right point has not been calculated";
		assert lowerRightPoint != null : "lower right point has not been calculated";
		assert outerRightPoint != null : "outer right point has not been calculated";

		assert upperLeft != null : "upper left point of geometry figure has not been calculated";
		assert lowerRight != null : "lower right point of geometry figure has not been calculated";
		
		// Each action is built from a vector that runs from a corner's current position to its
		// target, so every corner lands on an absolute position taken from the geometry figure.
		ACMovePoint moveAction;
		// position upper left
		moveAction = ActionFactory.createACMovePoint(actionContext, upperLeftPoint, new GeoVector(upperLeftPoint.getPosition(), new Point(upperLeft.getPosition().x, upperLeft.getPosition().y)), false);
		reactionIterator.addAction(moveAction);
		
		// position lower left
		moveAction = ActionFactory.createACMovePoint(actionContext, lowerLeftPoint, new GeoVector(lowerLeftPoint.getPosition(), new Point(upperLeft.getPosition().x, lowerRight.getPosition().y)), false);
		reactionIterator.addAction(moveAction);
		
		// position upper right
		moveAction = ActionFactory.createACMovePoint(actionContext, upperRightPoint, new GeoVector(upperRightPoint.getPosition(), new Point(lowerRight.getPosition().x, upperLeft.getPosition().y)), false);
		reactionIterator.addAction(moveAction);
		
		// position outer right: arrow tip lies 10 units right of the geometry figure, vertically centered
		Point newPoint = new Point(lowerRight.getPosition().x + 10.0, upperLeft.getPosition().y + (lowerRight.getPosition().y - upperLeft.getPosition().y)/2);
		moveAction = ActionFactory.createACMovePoint(actionContext, outerRightPoint, new GeoVector(outerRightPoint.getPosition(), newPoint), false);
		reactionIterator.addAction(moveAction);
		
		// position lower right
		moveAction = ActionFactory.createACMovePoint(actionContext, lowerRightPoint, new GeoVector(lowerRightPoint.getPosition(), new Point(lowerRight.getPosition().x, lowerRight.getPosition().y)), false);
		reactionIterator.addAction(moveAction);
	}
}
