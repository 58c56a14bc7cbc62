package com.velrevia.planagent.planmodel.anchoring;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;

/**
 * The side of an anchoring that is held by the other side.
 */
public interface IAnchoringSource {

	IPMFigureRO getAnchoringFigure();
}
