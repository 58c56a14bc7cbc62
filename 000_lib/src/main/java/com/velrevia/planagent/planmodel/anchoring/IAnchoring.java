package com.velrevia.planagent.planmodel.anchoring;

/**
 * A source held by a destination: when the destination moves, the source follows.
 */
public interface IAnchoring {

	IAnchoringSource getAnchoringSource();

	IAnchoringDestination getAnchoringDestination();
}
