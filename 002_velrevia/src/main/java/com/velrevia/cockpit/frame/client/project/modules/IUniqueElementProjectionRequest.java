/*
 * Pairs a unique element UID with the projection to apply to it.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

public interface IUniqueElementProjectionRequest {

	public String getUniqueElementUID();

	public IProjection getProjection();

}
