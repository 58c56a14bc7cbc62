/*
 * Anchors a line-shape end point on one point of a figure.
 */
package com.velrevia.planagent.planmodel.anchoring;

public interface IAnchoringPoint2Point extends IAnchoring {

	IAnchoringSourcePoint getAnchoringSourcePoint();

	IAnchoringDestinationPoint getAnchoringDestinationPoint();
}
