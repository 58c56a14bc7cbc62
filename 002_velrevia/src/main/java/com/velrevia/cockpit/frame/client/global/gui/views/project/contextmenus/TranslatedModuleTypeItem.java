/*
 * Holds only the project agent given at construction and exposes it read-only. The stakeholder
 * subclass adds no state, only a distinct class.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project.contextmenus;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

public class TranslatedModuleTypeItem {
	private final IFrameProjectAgent projectAgent;

	public TranslatedModuleTypeItem(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}

	
}
