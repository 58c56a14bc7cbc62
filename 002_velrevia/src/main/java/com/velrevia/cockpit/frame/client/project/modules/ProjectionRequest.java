/*
 * Pairs a plan element UID with a projection that must not be null, to implement the plan viewer's
 * projection request interface.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.planagent.controllinginterface.planviewer.IProjection;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;

public class ProjectionRequest implements IProjectionRequest {

	private final String planElementUID;
	private final IProjection projection;

	public ProjectionRequest(final String planElementUID, final IProjection projection) {
		// The null check runs only when assertions are enabled, for example with -ea; otherwise a
		// null projection is stored as given.
		assert projection != null;
		this.planElementUID = planElementUID;
		this.projection = projection;
	}

	@Override
	public String getPlanElementUID() {
		return planElementUID;
	}

	@Override
	public IProjection getProjection() {
		return projection;
	}

}
