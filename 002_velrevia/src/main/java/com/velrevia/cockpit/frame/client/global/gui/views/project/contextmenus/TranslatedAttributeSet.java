/*
 * Holds only the project agent given at construction and exposes it read-only. The stakeholder
 * subclasses add no state, only a distinct type.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project.contextmenus;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

public class TranslatedAttributeSet {
	private final IFrameProjectAgent projectAgent;

	public TranslatedAttributeSet(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}
}
