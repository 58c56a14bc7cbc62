/*
 * Keeps a process step's arrow figure aligned with the step's geometry figure whenever that
 * geometry figure changes shape or is moved. Both reaction entry points gather move actions into
 * one iterator through addFixActions, which only acts on a plane figure with role "geometryFigure"
 * owned by a process step. When the arrow's point count matches the geometry (one arrow point per
 * geometry point plus one per force-3 line), each arrow point is moved in place. Otherwise
 * addFixActions_old rebuilds the whole outline with PointAkku, then queues removal of the old
 * arrow and creation of a new one.
 */
package com.velrevia.planagent.planmodel.acm.pd.reactions;

import com.velrevia.lib.geometry.Corner;
import com.velrevia.lib.geometry.Direction;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Line;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.StraightLine;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigurePlaneRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMLineRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointListRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.acm.pd.access.readwrite.IPMPlanElementACMPDProcessStepRW;
import com.velrevia.planagent.planmodel.actions.ACCreateFigurePlane;
import com.velrevia.planagent.planmodel.actions.ACMovePoint;
import com.velrevia.planagent.planmodel.actions.ACRemoveFigure;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionFactory;
import com.velrevia.planagent.planmodel.actions.ActionIterator;
import com.velrevia.planagent.planmodel.actions.PredeterminedActionIterator;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.reactions.FigureMovements;
import com.velrevia.planagent.planmodel.reactions.IRAChangeGeometryFigure;
import com.velrevia.planagent.planmodel.reactions.IRAMoveFigure;
import com.velrevia.planagent.planmodel.reactions.PositionAndPoint;

import java.util.List;

/** reaction, fixes anchoring between the arrow figure
 * and the geometry figure after geometry figure is changed. */
public class RAFixArrow implements IRAChangeGeometryFigure, IRAMoveFigure {
	/**
	 * The bound codes are what getVerticallyBoundPoints returns and what the rebuild switch
	 * branches on; FIRST_BOUND becomes BOTH_BOUND when the following line also has force 3.
	 */
	private static final int NOT_BOUND = 0;
	private static final int BOTH_BOUND = 1;
	private static final int FIRST_BOUND = 2;
	private static final int SECOND_BOUND = 3;
	/**
	 * X offset between a geometry point and its arrow point, and also the depth of the spike built
	 * for a force-3 segment.
	 */
	private static final double ARROW_SIZE = 10;
	
	private static final ILogger logger = Logger.getLogger(RAFixArrow.class);
	

	/**
	 * Handles one figure's geometry change and returns null instead of an empty iterator when the
	 * figure is not a step's geometry figure or no arrow point has to move.
	 */
	public ActionIterator createReactionsFigureGeometryChanged(
			IPMFigureRW figure, List<PositionAndPoint> oldGeometry,
			ActionContext actionContext) {
		if (logger.isTraceEnabled()) {
			logger.trace("RAFixAnchoringsAfterFigureModify createReactions("
							+ figure + ") - start");
		}

		PredeterminedActionIterator actions = new PredeterminedActionIterator(6);
		addFixActions(figure, actionContext, actions);
		
		if (actions.isEmpty()) {
			actions = null;
		}
		if (logger.isTraceEnabled()) {
			logger.trace("getReActionIterator(Action) - end - return value = "
					+ actions);
		}
		return actions;
	}

	/**
	 * Runs the same fix for every moved figure and collects everything into one iterator, so a
	 * multi-figure move yields one reaction; null when nothing was queued.
	 */
	public ActionIterator createReactionsFiguresMoved(
			FigureMovements figureMovements, ActionContext context) {
		PredeterminedActionIterator actions = new PredeterminedActionIterator(6 * figureMovements.size());
		for (IPMFigureRW figure : figureMovements) {
			addFixActions(figure, context, actions);
		}
		if (actions.isEmpty()) {
			actions = null;
		}
		return actions;
	}

	/**
	 * Moves the existing arrow points instead of recreating the arrow. Figures that are not a
	 * plane with role "geometryFigure" whose plan element is a process step queue nothing.
	 */
	private void addFixActions(IPMFigureRW figure, ActionContext actionContext, PredeterminedActionIterator actions) {
		IPMFigurePlaneRW geometryFigure = null;
		boolean route = true;
		if (route) {
			if (! (figure.getPlanElementRW() instanceof IPMPlanElementACMPDProcessStepRW) ) {route &= false;}
		}
		if (route) {
			if ( !(figure instanceof IPMFigurePlaneRW) ) {route &= false;}
		}
		if (route) {
			IPMFigurePlaneRW plane = (IPMFigurePlaneRW) figure;
			if ( ! plane.getRole().equals( "geometryFigure" ) ) {route &= false;}
			
			if (route) {
				geometryFigure = plane;
			}
		}
		
		if (geometryFigure != null) {
			/*
				Now we know, that the figure is a geometry Figure of an step,
				so get the repective arrow figure and...
			 */
			IPMFigurePlaneRW oldArrowFigure = ((IPMPlanElementACMPDProcessStepRW) geometryFigure.getPlanElementRW()).getArrowFigureRW();
			
			IPMPointListRW geometryPointList = geometryFigure.getPointListRW();
			IPMPointListRW oldArrowFigurePointList = oldArrowFigure.getPointListRW();
			final int oldArrowFigurePointCount = oldArrowFigurePointList.getPointCount();
			final int geometryPointCount = geometryPointList.getPointCount();
			
			final int numberOfVerticalLines = getNumberOfVerticalLinesInGeometryFigure(geometryFigure);
			
			// Example: 4 geometry points, one of them entered by a force-3 line, need 5 arrow
			// points. Any other count means the two lists cannot be walked in step, so the arrow
			// is rebuilt instead.
			if (oldArrowFigurePointCount != geometryPointCount + numberOfVerticalLines) {
				// invalid geometry data, use old fixing routine
				addFixActions_old(figure, actionContext, actions);
			} else {
				// j indexes arrow points and runs one ahead of i for each force-3 segment already
				// passed.
				int j = 0;

				for (int i=0 ; i < geometryPointCount ; ++i) {
					IPMPointRW currentGeometryPoint = geometryPointList.getPointRW(i);
					IPMPointRW currentArrowPoint = oldArrowFigurePointList.getPointRW(j);
					
					double currentGeometryPointX = currentGeometryPoint.getPosition().x;
					double currentGeometryPointY = currentGeometryPoint.getPosition().y;

					// The current point's outgoing line sets the shape: force 3 maps two geometry
					// points to three arrow points, and any other force maps one geometry point to
					// one arrow point.
					switch (currentGeometryPoint.getLine2ndRW().getForce()) {
					case 3 : {
						IPMPointRW secondGeometryPoint;
						// The partner is the next geometry point, and i is moved onto it so the
						// loop's ++i skips it. For the last point the segment closes back to point
						// 0, i stays put and the loop ends.
						if ((i+1) < geometryPointCount) {
							secondGeometryPoint = geometryPointList.getPointRW(i+1);
							i = geometryPointList.getPointIndex(secondGeometryPoint);
						} else {
							secondGeometryPoint = geometryPointList.getPointRW(0);
						}
						
						IPMPointRW secondArrowPoint = oldArrowFigurePointList.getPointRW(j+1);
						IPMPointRW thirdArrowPoint = null;
						// The third arrow point is used only if the arrow list has room. j is
						// moved onto it so the ++j at the end of the loop lands on the arrow point
						// for the next geometry point.
						if ((j+2) < oldArrowFigurePointCount) {
							thirdArrowPoint = oldArrowFigurePointList.getPointRW(j+2);
							j = oldArrowFigurePointList.getPointIndex(thirdArrowPoint);
						}
						
						double secondGeometryPointY = secondGeometryPoint.getPosition().y;
						// Example: current (100, 50) and partner (100, 10) give centerY = 10 +
						// 40/2 = 30. The arrow points go to (100, 50), (110, 30) and (100, 10), so
						// the tip sits ARROW_SIZE to +x of the segment's middle.
						if (currentGeometryPointY  > secondGeometryPointY) {
							double centerY = secondGeometryPointY + (currentGeometryPointY - secondGeometryPointY) / 2;

							Point newCurrentArrowPoint = new Point(currentGeometryPointX, currentGeometryPointY);
							// A move is queued only when the position actually differs, so an
							// arrow that already fits adds no actions and the caller gets null.
							if (!currentArrowPoint.getPosition().equalsPoint(newCurrentArrowPoint)) {
								ACMovePoint movePointAction = ActionFactory.createACMovePoint(actionContext, currentArrowPoint, new GeoVector(currentArrowPoint.getPosition(), newCurrentArrowPoint), false);			
								actions.addAction(movePointAction);
							}
							
							Point newSecondArrowPoint = new Point(currentGeometryPointX + ARROW_SIZE, centerY);
							if (!secondArrowPoint.getPosition().equalsPoint(newSecondArrowPoint)) {
								ACMovePoint moveSecondPointAction = ActionFactory.createACMovePoint(actionContext, secondArrowPoint, new GeoVector(secondArrowPoint.getPosition(), newSecondArrowPoint), false);			
								actions.addAction(moveSecondPointAction);
							}
							
							if (thirdArrowPoint != null) {
								Point newThirdArrowPoint = new Point(currentGeometryPointX, secondGeometryPointY);
								if (!thirdArrowPoint.getPosition().equalsPoint(newThirdArrowPoint)) {
									ACMovePoint moveThirdPointAction = ActionFactory.createACMovePoint(actionContext, thirdArrowPoint, new GeoVector(thirdArrowPoint.getPosition(), newThirdArrowPoint), false);			
									actions.addAction(moveThirdPointAction);
								}
							}
						} else {
							// Example: current (100, 10) and partner (100, 50) give centerY = 30.
							// The arrow points go to (90, 10), (100, 30) and (90, 50): the tip
							// lies on the segment and both ends shift ARROW_SIZE to -x.
							double centerY = currentGeometryPointY + (secondGeometryPointY - currentGeometryPointY) / 2;

							Point newCurrentArrowPoint = new Point(currentGeometryPointX - ARROW_SIZE, currentGeometryPointY);
							if (!currentArrowPoint.getPosition().equalsPoint(newCurrentArrowPoint)) {
								ACMovePoint movePointAction = ActionFactory.createACMovePoint(actionContext, currentArrowPoint, new GeoVector(currentArrowPoint.getPosition(), newCurrentArrowPoint), false);			
								actions.addAction(movePointAction);
							}
							
							Point newSecondArrowPoint = new Point(currentGeometryPointX, centerY);
							if (!secondArrowPoint.getPosition().equalsPoint(newSecondArrowPoint)) {
								ACMovePoint moveSecondPointAction = ActionFactory.createACMovePoint(actionContext, secondArrowPoint, new GeoVector(secondArrowPoint.getPosition(), newSecondArrowPoint), false);			
								actions.addAction(moveSecondPointAction);
							}
							
							if (thirdArrowPoint != null) {
								Point newThirdArrowPoint = new Point(currentGeometryPointX - ARROW_SIZE, secondGeometryPointY);
								if (!thirdArrowPoint.getPosition().equalsPoint(newThirdArrowPoint)) {
									ACMovePoint moveThirdPointAction = ActionFactory.createACMovePoint(actionContext, thirdArrowPoint, new GeoVector(thirdArrowPoint.getPosition(), newThirdArrowPoint), false);			
									actions.addAction(moveThirdPointAction);
								}
							}

						}
					} break; 
					// For any other outgoing force the arrow point sits ARROW_SIZE to -x at the
					// same y, so (100, 50) becomes (90, 50).
					default: {
						Point newCurrentArrowPoint = new Point(currentGeometryPointX - ARROW_SIZE, currentGeometryPointY);
						if (!currentArrowPoint.getPosition().equalsPoint(newCurrentArrowPoint)) {
							ACMovePoint movePointAction = ActionFactory.createACMovePoint(actionContext, currentArrowPoint, new GeoVector(currentArrowPoint.getPosition(), newCurrentArrowPoint), false);			
							actions.addAction(movePointAction);
						}
					} break;
					}
					// Each handled geometry point, or force-3 pair, uses up one more arrow point
					// here.
					++j;
				}
					
			}
			
			
		}
	}

	/**
	 * Counts points whose incoming line (line1st) has force 3. addFixActions uses this as the
	 * number of extra arrow points it expects.
	 */
	private int getNumberOfVerticalLinesInGeometryFigure(IPMFigurePlaneRW geometryFigure) {
		IPMPointListRW pointList = geometryFigure.getPointListRW();
		int pointCount = pointList.getPointCount();
		int numberOfVerticalLines = 0;
		for (int i=0 ; i < pointCount ; ++i) {
			if (pointList.getPointRW(i).getLine1stRW().getForce() == 3) {
				++numberOfVerticalLines;
			}
		}
		return numberOfVerticalLines;
	}

	/**
	 * Fallback that builds a complete new outline from the geometry figure's lines. Every point
	 * gets force 1, and line and fill appearances are copied from the old arrow. The same
	 * step-geometry filter as addFixActions applies.
	 */
	private void addFixActions_old(IPMFigureRW figure, ActionContext actionContext, PredeterminedActionIterator actions) {
		IPMFigurePlaneRW geometryFigure = null;
		boolean route = true;
		if (route) {
			if (! (figure.getPlanElementRW() instanceof IPMPlanElementACMPDProcessStepRW) ) {route &= false;}
		}
		if (route) {
			if ( !(figure instanceof IPMFigurePlaneRW) ) {route &= false;}
		}
		if (route) {
			IPMFigurePlaneRW plane = (IPMFigurePlaneRW) figure;
			if ( ! plane.getRole().equals( "geometryFigure" ) ) {route &= false;}
			
			if (route) {
				geometryFigure = plane;
			}
		}
		
		if (geometryFigure != null) {
			/*
				Now we know, that the figure is a geometry Figure of an step,
				so get the fitting arrow figure and...
			 */
			IPMFigurePlaneRW oldArrowFigure = ((IPMPlanElementACMPDProcessStepRW) geometryFigure.getPlanElementRW()).getArrowFigureRW();
			
			/*
				The difficult part: construct a new arrow geometry, respecting
				that the new figure can have rounded corners and its points
				cannot be used for points in the new arrow figure.
			 */
			PointAkku points = new PointAkku();
			final IPMPointListRW gfPoints = geometryFigure.getPointListRW();
			// Each line adds its endpoints plus at most three extra points. Endpoints shared by
			// consecutive lines appear once, because PointAkku skips points already collected.
			for (int i=0; i < gfPoints.getLineCount(); i++) {
				final IPMLineRW line = gfPoints.getLineRW(i);
				// Force-2 lines and lines touching a rounded corner are copied without a spike or
				// bend point.
				if (line.getForce() == 2 ||
						line.getPoint1stRW().getCornerRadius() > 0 || line.getPoint2ndRW().getCornerRadius() > 0) {
					
					if (line.getForce() == 2) {
						points.addPoint(line.getPoint1stRW().getPosition());
						points.addPoint(line.getPoint2ndRW().getPosition());
						
						continue;
					}
					
					// A corner whose radius is flagged infinite is built without a radius;
					// otherwise it carries the stored radius.
					final Corner p1;
					if (!line.getPoint1stRW().getCornerRadiusInfinity()) {
						p1 = new Corner(line.getPoint1stRW().getPosition(), line.getPoint1stRW().getCornerRadius() );
					} else {
						p1 = new Corner(line.getPoint1stRW().getPosition());
					}
					
					final Corner p2;
					if (!line.getPoint2ndRW().getCornerRadiusInfinity()) {
						p2 = new Corner(line.getPoint2ndRW().getPosition(), line.getPoint2ndRW().getCornerRadius() );
					} else {
						p2 = new Corner(line.getPoint2ndRW().getPosition());
					}
					
					points.addPoint(p1);
					points.addPoint(p2);
					
					continue;
					
				}

				if (line.getForce() == 3) {
					final Point firstPoint = line.getPoint1stRW().getPosition();
					final Point secondPoint = line.getPoint2ndRW().getPosition(); 
					
					final boolean tail;
					// A tail is detected when the first endpoint lies at smaller x than the point
					// before it and the second endpoint lies at smaller x than the point after it.
					if (firstPoint.x < line.getPoint1stRW().getLine1stRW().getPoint1stRW().getPosition().x &&
						secondPoint.x < line.getPoint2ndRW().getLine2ndRW().getPoint2ndRW().getPosition().x) {
						
						tail = true;
					} else {
						tail = false;
					}
							
					if (tail) {
						/* make tail spike */
						
						/*
						 * topConnect  newArrowFirst
						 * 	|                   /
						 *  2. point -   newArrowDirection 
						 *  |                   \
						 * bottomConnect newArrowSecond 
						 * 
						 */

						final Point newArrowDirection = new Line(firstPoint, secondPoint).getCenter();
						final StraightLine firstHorizontalEven = new StraightLine(firstPoint, Direction.ANGLE_0);
						final StraightLine secondHorizontalEven = new StraightLine(secondPoint, Direction.ANGLE_0);
						final StraightLine upEven = new StraightLine(newArrowDirection, Direction.ANGLE_45);
						final StraightLine downEven = new StraightLine(newArrowDirection, Direction.ANGLE_minus45);
						
						final Point topConnect;
						final Point bottomConnect;
						
						// Which diagonal meets which horizontal swaps with the endpoints' y order,
						// so the two connection points come out the same whichever way the line
						// runs.
						if (firstPoint.y > secondPoint.y) {
							topConnect = firstHorizontalEven.getInterceptPoint( upEven );
							bottomConnect = secondHorizontalEven.getInterceptPoint( downEven );
						} else {
							topConnect = firstHorizontalEven.getInterceptPoint( downEven );
							bottomConnect = secondHorizontalEven.getInterceptPoint( upEven );
						}

						/* build arrow */
						points.removeLast();
						points.addPoint( topConnect );
						points.addPoint( newArrowDirection );
						points.addPoint( bottomConnect);
						points.removeNext();
						
					} else {
						final Point p1;
						final Point p2;
						/* p1 must be above p2 */
						if (firstPoint.y < secondPoint.y) {
							p1 = firstPoint; p2 = secondPoint;
						} else {
							p1 = secondPoint; p2 = firstPoint;
						}

						// The tip of a normal spike is where a -45° line from the smaller-y
						// endpoint meets a 45° line from the other endpoint.
						final StraightLine donSlope = new StraightLine(p1, Direction.ANGLE_minus45);
						final StraightLine upSlope = new StraightLine(p2, Direction.ANGLE_45);
						
						final Point newArrowDirection = upSlope.getInterceptPoint(donSlope);
						
						/* normal spike */
						points.addPoint(firstPoint);
						points.addPoint(newArrowDirection);
						points.addPoint(secondPoint);
					}
				} else {
					/*
					 * 	1. connection point  -    newArrowFirst  -
					 *      |                    /                    \
					 *  2. connection point        newArrowDirection    3. connection point 
					 * 
					 */
					final Point firstPoint = line.getPoint1stRW().getPosition();
					final Point secondPoint = line.getPoint2ndRW().getPosition(); 

					/* add first point */
					points.addPoint(firstPoint);
					
					final Point xSlopePoint;
					final Point xAxisPoint;
					
					// For other forces a bend point may be inserted: a diagonal through
					// xSlopePoint meets a horizontal through xAxisPoint. The bound state decides
					// which endpoint gets the diagonal.
					switch (getVerticallyBoundPoints(line)) {
					case BOTH_BOUND : 
						/* both points are bound to vertical lines */
						final Line firstToFirst = new Line(firstPoint,
								line.getPoint1stRW().getLine1stRW().getPoint1stRW().getPosition());
						final Line secondToSecond = new Line(secondPoint,
								line.getPoint2ndRW().getLine2ndRW().getPoint2ndRW().getPosition());

						final Boolean up;
						
						// up records whether each neighbouring point has smaller y. A zero-length
						// neighbour line gives no direction and defers to the other line.
						if (firstToFirst.isZeroLengthLine() && secondToSecond.isZeroLengthLine()) {
							up = null;
						} else if (firstToFirst.isZeroLengthLine()) {
							/* important: we have here TRUE or FALSE, not null! */
							up = secondToSecond.end.y < secondToSecond.start.y;
						} else if (secondToSecond.isZeroLengthLine()) {
							up = firstToFirst.end.y < firstToFirst.start.y;
						} else {
							final boolean up1 = firstToFirst.end.y < firstToFirst.start.y;
							final boolean up2 = secondToSecond.end.y < secondToSecond.start.y;
							
							if (up1 == up2) {
								up = up1;
							} else {
								/* directions disagree */
								up = null;
							}
						}

						// When up is null, because there is no direction or the two directions
						// disagree, the line stays straight with no bend point.
						if (up == null) {
							/* no direction, no bend point */
							xSlopePoint = null;
							xAxisPoint = null;
						} else if (up.booleanValue() ^ (firstPoint.y > secondPoint.y)) {
							xSlopePoint = firstPoint;
							xAxisPoint = secondPoint;
						} else {
							xSlopePoint = secondPoint;
							xAxisPoint = firstPoint;
						}
						
						break;
							
					case FIRST_BOUND :
						xSlopePoint = secondPoint;
						xAxisPoint = firstPoint;
						break;
						
					case SECOND_BOUND:
						/* only the second point is bound */
						xSlopePoint = firstPoint;
						xAxisPoint = secondPoint;
						break;
					// With assertions disabled there is no break here, so this case falls through
					// to default and is handled like FIRST_BOUND.
					case NOT_BOUND :
						/* invalid geometry figure */
						assert false : "invalid geometry figure, every point must be at least on one line with lineforce V";
					default: 
						xSlopePoint = secondPoint;
						xAxisPoint = firstPoint;
						break;
					}
					
					if (xSlopePoint == null || xAxisPoint == null) {
						/* nothing to do */
					} else {
						final StraightLine slopeEven;
						final StraightLine xAxisEven;

						// Example: slope point (0, 0) and axis point (10, 20): 0 < 10 is true and
						// 0 > 20 is false, so the XOR is true and the -45° line meets the 180°
						// horizontal.
						if ((xSlopePoint.x < xAxisPoint.x) ^ (xSlopePoint.y > xAxisPoint.y)) {
							slopeEven = new StraightLine(xSlopePoint, Direction.ANGLE_minus45);
							xAxisEven  = new StraightLine(xAxisPoint, Direction.ANGLE_180 );
						} else {
							slopeEven= new StraightLine(xSlopePoint, Direction.ANGLE_45);
							xAxisEven  = new StraightLine(xAxisPoint, Direction.ANGLE_0 );
						}
						
						final Point newArrowDirection = slopeEven.getInterceptPoint( xAxisEven );
						
						points.addPoint(newArrowDirection);
					}
					
					/* add end point */
					points.addPoint( secondPoint );
				}
			}
			// If the last line was a tail, the point that should be skipped wrapped around to the
			// start of the list, so finsh removes index 0 instead.
			points.finsh();
			
			
			int[] forces = new int[points.points.size()];
			for (int i=0;i<forces.length;i++) {
				forces[i] = 1;
			}
			
			// The removal is queued before the creation in the same iterator, so the old arrow is
			// gone before its replacement is created on the same plan element.
			final ACRemoveFigure removeFigure = new ACRemoveFigure( actionContext, oldArrowFigure );
			actions.addAction(removeFigure);
				
			final ACCreateFigurePlane createFigure = new ACCreateFigurePlane( actionContext, "arrow",
				geometryFigure.getPlanElementRW(), points.points, forces,
				new LineAppearance(oldArrowFigure.getLineAppearanceRW()),
				new FillAppearance(oldArrowFigure.getFillAppearanceRW()),
				true);
			actions.addAction(createFigure);
		}
	}

	/**
	 * Checks the line entering the first endpoint and the line leaving the second; force 3 on
	 * either one marks that side as bound. Example: only the leaving line has force 3, giving
	 * SECOND_BOUND.
	 */
	private int getVerticallyBoundPoints (IPMLineRW line) {
		IPMLineRW l1 = line.getPoint1stRW().getLine1stRW();
		IPMLineRW l2 = line.getPoint2ndRW().getLine2ndRW();
			
		int bound = RAFixArrow.NOT_BOUND;
		if (l1.getForce() == 3) {
			bound = RAFixArrow.FIRST_BOUND;
		}
		if (l2.getForce() == 3) {
			if (bound == RAFixArrow.FIRST_BOUND) {
				bound = RAFixArrow.BOTH_BOUND;
			} else {
				bound = RAFixArrow.SECOND_BOUND;
			}
		}
		return bound;
	}
	
	/**
	 * Collects the rebuilt outline in order, drops duplicate points and supports the one-point
	 * skip used by tail notches; dontAddNext carries that skip between calls.
	 */
	private static class PointAkku {
		Points points = new Points();
		boolean dontAddNext = false;
		
		/** add poinit wont add the point where if the previous was added with {@link #removeNext()} */
		public void addPoint (Point point) {
			// The duplicate scan covers the whole list, so a point equal to any earlier point is
			// dropped, not only one equal to the last.
			if (!dontAddNext) {
				/* add only if not in list */
				for ( int i = 0; i < points.size(); i++ ) {
					if ( points.get( i ).equalsPoint( point ) ) {
						/* point allready in list */
						return ;
					}
				}
				points.add(point);
			} else {
				// The skipped point is discarded and the flag cleared, so one removeNext call
				// affects exactly one later addPoint call.
				dontAddNext = false;
			}
		}
		
		public void removeLast () {
			points.remove(points.size()-1);
		}
		
		/** do not add next point to the list */
		public void removeNext () {
			dontAddNext = true;
		}
		
		public void finsh () {
			if (dontAddNext) {
				points.remove(0);
				dontAddNext = false;
			}
		}
	}
}
