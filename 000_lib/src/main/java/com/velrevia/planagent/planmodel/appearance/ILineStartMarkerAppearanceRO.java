package com.velrevia.planagent.planmodel.appearance;

/**
 * The marker at the first point of a line shape.
 */
public interface ILineStartMarkerAppearanceRO extends ILineMarkerAppearanceRO {
}
