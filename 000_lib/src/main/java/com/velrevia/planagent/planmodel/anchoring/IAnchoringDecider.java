package com.velrevia.planagent.planmodel.anchoring;

/**
 * Decides for a plan type which anchorings are wanted.
 */
public interface IAnchoringDecider {

	boolean isDesirableAnchoring(IAnchoringSource source, IAnchoringDestination destination);
}
