/*
 * Extends the common figure reads with the appearance of its fill.
 */
package com.velrevia.planagent.planmodel.access.readonly;

import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;

/**
 * A closed, filled figure.
 */
public interface IPMFigurePlaneRO extends IPMFigureRO {

	IFillAppearanceRO getFillAppearanceRO();
}
