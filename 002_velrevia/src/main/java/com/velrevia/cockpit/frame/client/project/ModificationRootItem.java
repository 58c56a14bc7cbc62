package com.velrevia.cockpit.frame.client.project;

/**
 * The node under a project in the project view that holds the project's local modifications.
 */
public class ModificationRootItem {

	private final IFrameProjectAgent projectAgent;

	public ModificationRootItem(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public IFrameProjectAgent getProjectAgent() {
		return this.projectAgent;
	}
}
