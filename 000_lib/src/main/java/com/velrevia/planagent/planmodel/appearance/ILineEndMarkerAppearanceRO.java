package com.velrevia.planagent.planmodel.appearance;

/**
 * The marker at the last point of a line shape.
 */
public interface ILineEndMarkerAppearanceRO extends ILineMarkerAppearanceRO {
}
