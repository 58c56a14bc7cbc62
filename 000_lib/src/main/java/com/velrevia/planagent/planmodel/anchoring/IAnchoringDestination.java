package com.velrevia.planagent.planmodel.anchoring;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;

/**
 * The side of an anchoring that holds the other side.
 */
public interface IAnchoringDestination {

	IPMFigureRO getAnchoringFigure();
}
