package com.velrevia.planagent.planmodel.anchoring;

/**
 * How close, in millimetres, a loose end of a line shape must come to a figure to be anchored at it.
 */
public interface IAnchoringContext {

	double getAnchoringTolerance();
}
