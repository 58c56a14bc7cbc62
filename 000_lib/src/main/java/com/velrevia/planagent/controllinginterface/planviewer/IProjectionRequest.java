package com.velrevia.planagent.controllinginterface.planviewer;

/**
 * Shows a projection at one plan element.
 */
public interface IProjectionRequest {

	String getPlanElementUID();

	IProjection getProjection();
}
