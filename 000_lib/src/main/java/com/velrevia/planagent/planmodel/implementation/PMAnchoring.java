/*
 * Links one end of a line shape, its first or last point, to a figure of another plan element,
 * naming that figure by plan element and role. An anchoring made from a live figure holds its plan
 * element at once. One built from stored data holds only the UID until getDestinationFigure
 * resolves it through the plan of the line shape's plan element. The getAnchoring methods wrap the
 * source point and destination figure in small adapter objects for the routers.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestination;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestinationFigure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringPoint2Figure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSource;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSourcePoint;

/**
 * The anchoring of an end of a line shape at a figure of another plan element. The destination is
 * kept by its plan element and its role, so it survives the figure being replaced; a stored
 * anchoring finds its plan element by UID.
 */
public class PMAnchoring implements IAnchoringPoint2Figure {

	private final PMFigureLineShape lineShape;
	private final boolean atEnd;
	/**
	 * Not final, because it is filled in from the UID the first time the plan finds the element.
	 */
	private PMPlanElement destinationPlanElement;
	private final String destinationPlanElementUID;
	private final String destinationFigureRole;

	public PMAnchoring(PMFigureLineShape lineShape, boolean atEnd, PMFigure destination) {
		this.lineShape = lineShape;
		this.atEnd = atEnd;
		this.destinationPlanElement = destination.getPlanElement();
		// The UID field stays null here, since getDestinationPlanElementUID then reads the UID
		// from the element.
		this.destinationPlanElementUID = null;
		this.destinationFigureRole = destination.getRole();
	}

	PMAnchoring(PMFigureLineShape lineShape, boolean atEnd, String destinationPlanElementUID, String destinationFigureRole) {
		this.lineShape = lineShape;
		this.atEnd = atEnd;
		this.destinationPlanElementUID = destinationPlanElementUID;
		this.destinationFigureRole = destinationFigureRole;
	}

	public PMFigureLineShape getLineShape() {
		return this.lineShape;
	}

	public boolean isAtEnd() {
		return this.atEnd;
	}

	public String getDestinationPlanElementUID() {
		// Prefers the live element's UID, so the stored UID is reported only while unresolved.
		return this.destinationPlanElement != null ? this.destinationPlanElement.getUid() : this.destinationPlanElementUID;
	}

	public String getDestinationFigureRole() {
		return this.destinationFigureRole;
	}

	/**
	 * Null if the plan no longer holds the figure.
	 */
	public PMFigure getDestinationFigure() {
		PMPlanElement planElement = this.lineShape.getPlanElement();
		PMPlan plan = planElement == null ? null : planElement.getPlan();
		// Resolution is cached; a failed lookup leaves the field null and is retried on the next
		// call.
		if (this.destinationPlanElement == null && plan != null) {
			this.destinationPlanElement = plan.getPlanElement(this.destinationPlanElementUID);
		}
		PMPlanElement destination = this.destinationPlanElement;
		// An element that now belongs to another plan, or a line shape without a plan, yields no
		// destination.
		if (destination == null || plan == null || destination.getPlan() != plan) {
			return null;
		}
		for (PMFigure figure : destination.getFigures()) {
			// The first figure whose role matches wins.
			if (figure.getRole().equals(this.destinationFigureRole)) {
				return figure;
			}
		}
		return null;
	}

	public PMPoint getSourcePoint() {
		PMPointList pointList = this.lineShape.getPointListRW();
		// Example: with four points, atEnd picks index 3, otherwise index 0.
		return pointList.getPointRW(this.atEnd ? pointList.getPointCount() - 1 : 0);
	}

	public IAnchoringSource getAnchoringSource() {
		return getAnchoringSourcePoint();
	}

	public IAnchoringDestination getAnchoringDestination() {
		return getAnchoringDestinationFigure();
	}

	public IAnchoringSourcePoint getAnchoringSourcePoint() {
		return createSource(this.lineShape, getSourcePoint());
	}

	public IAnchoringDestinationFigure getAnchoringDestinationFigure() {
		// A new adapter is made on each call and may wrap a null figure, which CurveLineRouter
		// treats as nothing to route to.
		return createDestination(getDestinationFigure());
	}

	public static IAnchoringSourcePoint createSource(final PMFigure figure, final IPMPointRW point) {
		return new IAnchoringSourcePoint() {
			public IPMFigureRO getAnchoringFigure() {
				return figure;
			}

			public IPMPointRW getAnchoringPoint() {
				return point;
			}
		};
	}

	public static IAnchoringDestinationFigure createDestination(final PMFigure figure) {
		return new IAnchoringDestinationFigure() {
			public IPMFigureRO getAnchoringFigure() {
				return figure;
			}
		};
	}
}
