package com.velrevia.planagent.controllinginterface.planviewer;

/**
 * Information a module shows at a plan element, such as a counter, a text or a progress bar.
 */
public interface IProjection {
}
