package com.velrevia.planagent.planmodel.anchoring;

import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;

/**
 * An end point of a line shape as the held side of an anchoring.
 */
public interface IAnchoringSourcePoint extends IAnchoringSource {

	IPMPointRW getAnchoringPoint();
}
