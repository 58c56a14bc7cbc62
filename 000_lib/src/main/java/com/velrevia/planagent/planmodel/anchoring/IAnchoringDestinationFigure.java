package com.velrevia.planagent.planmodel.anchoring;

/**
 * A whole figure as the holding side of an anchoring: the source lies on its outline.
 */
public interface IAnchoringDestinationFigure extends IAnchoringDestination {
}
