/*
 * Pairs a unique element UID with a projection, both required to be non-null, to implement
 * IUniqueElementProjectionRequest.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

public class UniqueElementProjectionRequest implements IUniqueElementProjectionRequest {

	private final String uniqueElementUID;

	private final IProjection projection;

	public UniqueElementProjectionRequest(final String uniqueElementUID, final IProjection projection) {
		// Both checks are assert statements, so they fire only when assertions are enabled;
		// otherwise null values are stored as given and show up only when the getters' results are
		// used.
		assert uniqueElementUID != null;
		assert projection != null;
		this.uniqueElementUID = uniqueElementUID;
		this.projection = projection;
	}

	@Override
	public String getUniqueElementUID() {
		return uniqueElementUID;
	}

	@Override
	public IProjection getProjection() {
		return projection;
	}
}
