package com.velrevia.planagent.planmodel.access.readonly;

import com.velrevia.planagent.planmodel.appearance.ILineEndMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineStartMarkerAppearanceRO;

/**
 * An open figure with markers at its ends, whose ends may be anchored at figures of other plan
 * elements.
 */
public interface IPMFigureLineShapeRO extends IPMFigureRO {

	ILineStartMarkerAppearanceRO getLineStartMarkerAppearanceRO();

	ILineEndMarkerAppearanceRO getLineEndMarkerAppearanceRO();

	/**
	 * The figure the first point is anchored at, or null.
	 */
	IPMFigureRO getStartAnchoringFigureRO();

	/**
	 * The figure the last point is anchored at, or null.
	 */
	IPMFigureRO getEndAnchoringFigureRO();
}
