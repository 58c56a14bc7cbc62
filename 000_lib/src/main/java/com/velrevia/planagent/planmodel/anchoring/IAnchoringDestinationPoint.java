package com.velrevia.planagent.planmodel.anchoring;

import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;

/**
 * A point of a figure as the holding side of an anchoring: the source lies on it.
 */
public interface IAnchoringDestinationPoint extends IAnchoringDestination {

	IPMPointRW getAnchoringPoint();
}
