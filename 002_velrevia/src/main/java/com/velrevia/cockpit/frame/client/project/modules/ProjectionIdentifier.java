/*
 * Wraps a projection ID string that can be replaced through setProjectionID, so every holder of a
 * shared instance sees the change.
 */
package com.velrevia.cockpit.frame.client.project.modules;

public class ProjectionIdentifier {
	private String projectionID;

	public ProjectionIdentifier(final String projectionID) {
		this.projectionID = projectionID;
	}

	public String getProjectionID() {
		return projectionID;
	}

	public void setProjectionID(final String projectionID) {
		this.projectionID = projectionID;
	}
}
