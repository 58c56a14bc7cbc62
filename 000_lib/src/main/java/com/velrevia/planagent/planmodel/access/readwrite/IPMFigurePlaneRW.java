/*
 * Write view of a plane figure, exposing its fill appearance for change.
 */
package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigurePlaneRO;
import com.velrevia.planagent.planmodel.appearance.IFillAppearance;

public interface IPMFigurePlaneRW extends IPMFigureRW, IPMFigurePlaneRO {

	IFillAppearance getFillAppearanceRW();
}
