/*
 * Joins write access to a figure with line-shape reads.
 */
package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;

public interface IPMFigureLineShapeRW extends IPMFigureRW, IPMFigureLineShapeRO {
}
