/*
 * Anchors a line-shape end point on the outline of a whole figure.
 */
package com.velrevia.planagent.planmodel.anchoring;

public interface IAnchoringPoint2Figure extends IAnchoring {

	IAnchoringSourcePoint getAnchoringSourcePoint();

	IAnchoringDestinationFigure getAnchoringDestinationFigure();
}
